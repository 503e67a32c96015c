package com.welsafen.fastdownloadvf.core.myfile.entity;

/**
 * A conversion result for one screen: whereReceive is the receiving class's name, payload the data
 * it is handed.
 */
public class ConvertEvent {
    private final String whereReceive;
    private final Object payload;

    public ConvertEvent(String whereReceive, Object payload) {
        this.whereReceive = whereReceive;
        this.payload = payload;
    }

    public String getWhereReceive() {
        return whereReceive;
    }

    public Object getPayload() {
        return payload;
    }
}
