/*
 * Stand-in for Mob's SMS callback (cn.smssdk.EventHandler), which no registry serves: SMSSDK calls
 * afterEvent on a background thread when a request ends.
 */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
