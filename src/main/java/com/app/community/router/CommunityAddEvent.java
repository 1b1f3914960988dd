package com.app.community.router;

/**
 * Description: 发布社区
 */
public class CommunityAddEvent {
}
