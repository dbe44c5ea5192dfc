// Stand-in for AMap's map exception (com.amap.api.maps.AMapException).
package com.amap.api.maps;

public class AMapException extends Exception {
}
