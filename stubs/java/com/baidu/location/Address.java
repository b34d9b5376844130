// Stand-in for the Baidu Location SDK (com.baidu.location, not served; native): the address of a
// location.
package com.baidu.location;

public class Address {
    public final String street;
    public final String address;

    Address(String street, String address) {
        this.street = street;
        this.address = address;
    }
}
