/*
 * Order record whose public fields use underscore-style names such as _id, __v and sub_id. Each
 * field also has a getter and setter built literally from its name, for example get__v, set_id and
 * isIs_carpool. Start and destination appear twice: as text in start_point and dst_point, and as
 * coordinates in the MyLocationInfo objects. Because the fields are public, direct field access
 * and the accessors read and write the same value. Unlike PassengerOrderDetail, this class is not
 * Serializable, so it cannot travel in an Intent as a Serializable extra.
 */
package com.zalrevan.Meitu.entity;

public class CanPutOrderDetail {
    public String modified_time;
    public int __v;
    public String passenger_id;
    public boolean delete_by_passenger;
    public boolean is_carpool;
    public String _id;
    public String master_id;
    public String sub_id;
    public String start_point;
    public String dst_point;
    public String start_off_time;
    public int passenger_num;
    /**
     * Plain ints; this class assigns no meaning to particular status or type values.
     */
    public int order_status;
    public int order_type;

    /**
     * These accessors come before the fields they wrap, and declaration order has no effect in
     * Java.
     */
    public MyLocationInfo getStart_location() {
        return start_location;
    }

    public void setStart_location(MyLocationInfo start_location) {
        this.start_location = start_location;
    }

    public MyLocationInfo getArrive_location() {
        return arrive_location;
    }

    public void setArrive_location(MyLocationInfo arrive_location) {
        this.arrive_location = arrive_location;
    }

    /**
     * These are the only non-primitive, non-String fields. Each holds a type label and a
     * coordinate list and stays null until assigned.
     */
    public MyLocationInfo start_location;
    public MyLocationInfo arrive_location;

    public int get__v() {
        return __v;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getModified_time() {
        return modified_time;
    }

    public void setModified_time(String modified_time) {
        this.modified_time = modified_time;
    }

    public String getPassenger_id() {
        return passenger_id;
    }

    public void setPassenger_id(String passenger_id) {
        this.passenger_id = passenger_id;
    }

    /**
     * A boolean getter adds "is" before the field name, which yields isDelete_by_passenger and
     * isIs_carpool.
     */
    public boolean isDelete_by_passenger() {
        return delete_by_passenger;
    }

    public void setDelete_by_passenger(boolean delete_by_passenger) {
        this.delete_by_passenger = delete_by_passenger;
    }

    public boolean isIs_carpool() {
        return is_carpool;
    }

    public void setIs_carpool(boolean is_carpool) {
        this.is_carpool = is_carpool;
    }

    public String getMaster_id() {
        return master_id;
    }

    public void setMaster_id(String master_id) {
        this.master_id = master_id;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getStart_point() {
        return start_point;
    }

    public void setStart_point(String start_point) {
        this.start_point = start_point;
    }

    public String getDst_point() {
        return dst_point;
    }

    public void setDst_point(String dst_point) {
        this.dst_point = dst_point;
    }

    public String getStart_off_time() {
        return start_off_time;
    }

    public void setStart_off_time(String start_off_time) {
        this.start_off_time = start_off_time;
    }

    public int getPassenger_num() {
        return passenger_num;
    }

    public void setPassenger_num(int passenger_num) {
        this.passenger_num = passenger_num;
    }
}
