// Stand-in for AMap search's RegeocodeResult (reverse geocoding; the app never asks for it).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
