package com.briviro.dorsatia.parent.models;

import java.util.List;

public class Manuals {
    private List<Manual> manuals;

    public List<Manual> getManuals() {
        return manuals;
    }
}
