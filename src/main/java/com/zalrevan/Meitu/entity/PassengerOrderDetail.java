/*
 * Serializable full order record for a passenger: route points and coordinates, times, distance,
 * price, ratings and comments from both sides, and nested driver info. Java serialization of the
 * whole object needs the nested PassLocationInfo and PassDriverInfo fields to be Serializable, and
 * both are. Only order_status is private and reached through accessors; every other field is
 * public.
 */
package com.zalrevan.Meitu.entity;

import java.io.Serializable;

public class PassengerOrderDetail implements Serializable {
    public String start_off_time;
    public int order_type;
    public PassLocationInfo arrive_location;
    public String driver_comment;
    public String pick_time;
    public String modified_time;
    public String start_point;
    public String arrive_time;
    public double distance;
    public int passenger_num;
    public String passenger_comment;
    public int driver_star;
    public PassLocationInfo start_location;
    public boolean delete_by_passenger;
    public int __v;
    public String _id;
    public String sub_id;
    public String passenger_avatar;
    public String master_id;
    public String car_num;
    public boolean is_carpool;
    public int passenger_star;
    public String passenger_id;
    public float price;
    public String passenger_message;
    public PassDriverInfo driver_info;
    public String dst_point;

    private int order_status;

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    private static final long serialVersionUID = 5193894480904336098L;

}
