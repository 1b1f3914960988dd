package com.app.travel.model;

/** The price of companions (/app/member/contacts/getAmount); nothing reads its fields. */
public class TravelPeoplePriceBean {
}
