package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's InfoWindow (map renderer; not served by any registry); it is
 * only the type of an unused field.
 */
public class InfoWindow {
}
