package com.alvalin.protocal.model.pay;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

import java.util.List;

/** One payment entry shown on the watch: a title and an amount in cents. */
public class Payment {
    private String title;
    private int amount;

    public Payment(String title, int amount) {
        this.title = title;
        this.amount = amount;
    }

    public void toMsgPack(List<Value> out) {
        out.add(ValueFactory.newString(title));
        out.add(ValueFactory.newInteger(amount));
    }
}
