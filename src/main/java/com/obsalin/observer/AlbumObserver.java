/*
 * Declares AlbumObserver with no fields, constructors or methods.
 */
package com.obsalin.observer;

public class AlbumObserver {
}
