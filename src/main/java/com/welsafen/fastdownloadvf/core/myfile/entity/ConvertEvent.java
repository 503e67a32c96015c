package com.welsafen.fastdownloadvf.core.myfile.entity;

/**
 * A conversion result for one screen: whereReceive is the receiving class's name, o its payload.
 */
public class ConvertEvent {
    private final String whereReceive;
    private final Object o;

    public ConvertEvent(String whereReceive, Object o) {
        this.whereReceive = whereReceive;
        this.o = o;
    }

    public String getWhereReceive() {
        return whereReceive;
    }

    public Object getPayload() {
        return o;
    }
}
