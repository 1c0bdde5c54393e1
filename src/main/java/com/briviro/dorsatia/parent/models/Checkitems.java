package com.briviro.dorsatia.parent.models;

import java.util.List;

public class Checkitems {
    private List<Checkitem> checkitems;

    public List<Checkitem> getCheckitems() {
        return checkitems;
    }
}
