/*
 * Empty class with no fields, methods or behavior.
 */
package com.app.person.router;

public class OnWithDrawSuccess {
}
