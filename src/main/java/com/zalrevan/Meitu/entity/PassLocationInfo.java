/*
 * Serializable location given as a type label and a primitive double array, unlike
 * MyLocationInfo's List.
 */
package com.zalrevan.Meitu.entity;

import java.io.Serializable;

public class PassLocationInfo implements Serializable {
    private static final long serialVersionUID = 5196112392541461496L;

    public String type;
    public double[] coordinates;

}
