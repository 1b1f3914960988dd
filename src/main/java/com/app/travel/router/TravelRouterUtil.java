/*
 * Holds the ARouter paths of the travel screens and the keys of their extras.
 */
package com.app.travel.router;

public class TravelRouterUtil {

  /**
   * Service
   **/
  public static final String
      TRAVEL_SERVICE = "/travel/service";

  /**
   * Extra key for a search keyword.
   */
  public static final String KEYWORD = "keyword";

  public static final String Search = "/travel/search";

  /**
   * 旅游列表
   *
   */
  public static final String TravelList = "/travel/list";

  /**
   * 景区详情
   */
  public static final String TravelDetail = "/travel/detail";

  /**
   * 预约
   */
  public static final String TravelAppointment = "/travel/appointment";

  /**
   * 预约结果
   */
  public static final String AppointResult = "/travel/appointResult";

  /**
   * 旅游订单详情
   */
  public static final String TravelOrderDetail = "/travel/oderDetail";

  /**
   * 订单列表
   */
  public static final String OrderList = "/travel/orderList";

  /**
   * 收藏列表
   */
  public static final String Collection = "/travel/collection";

  public static final String Travel_People = "/travel/travel_people";

  public static final String Travel_People_Detail = "/travel/travel_people_detail";


  public static final String Add_TravelPeople = "/travel/add_people";

  /**景区id**/
  public static final String ScenicId = "scenicId";

  /**订单id**/
  public static final String OrderId = "oderId";

}
