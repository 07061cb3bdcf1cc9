/*
 * Serializable driver profile, nested in PassengerOrderDetail.driver_info. The fixed
 * serialVersionUID keeps serialized forms readable after compatible class changes.
 */
package com.zalrevan.Meitu.entity;

import java.io.Serializable;

public class PassDriverInfo implements Serializable {
    private static final long serialVersionUID = -4217234302410053773L;
    public String _id;
    public String car_num;
    public String real_name;
    public String phone_num;
    public String driver_avatar;
    public String company;
    public String department;
    public int sex;
    public String birthday;


}
