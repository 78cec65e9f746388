// Stand-in for the Baidu map SDK 2.x (a native renderer, not rebuilt here): anything a MapView holds.
package com.baidu.mapapi.map;

public class Overlay {
}
