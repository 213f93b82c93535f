// Stand-in for the sliding menu library's type, which the app names but never builds.
package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Empty, unlike the library's SlidingMenu, which is a layout with many methods.
 */
public class SlidingMenu {
}
