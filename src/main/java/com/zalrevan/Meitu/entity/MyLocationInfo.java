/*
 * Location given as a type label plus a list of coordinate values.
 */
package com.zalrevan.Meitu.entity;

import java.util.List;

public class MyLocationInfo {
    public String type;
    public List<Double> coordinates;
}
