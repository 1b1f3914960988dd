/*
 * An empty model class with no fields or methods.
 */
package com.app.travel.model;

public class SearchResult {
}
