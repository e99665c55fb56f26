/*
 * Holder for a service's code, name, description and price.
 */
package com.norsatro.LiSin.dataclass;

public class ServiceInfo {
    public String code;
    public String name;
    public String description;
    public String price;
}
