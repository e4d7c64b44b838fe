// Stand-in for the Baidu location SDK nearby place (com.baidu.location.Poi).
package com.baidu.location;

public class Poi {
    private String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
