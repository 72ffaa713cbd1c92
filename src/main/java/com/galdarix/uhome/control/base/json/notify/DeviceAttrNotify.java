/*
 * Attribute report notification that adds a list of Attr entries to the shared device fields and
 * hands parsing to an AttrParser.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.control.base.json.Attr;
import com.galdarix.uhome.control.base.parser.AttrParser;
import com.galdarix.uhome.usdk.base.parser.NotifyParser;

import java.util.List;

/**
 * 属性上报
 */
public class DeviceAttrNotify extends BasicDeviceNotify {


    /**
     * 属性列表
     */
    @JsonField(name = "attrs")
    private List<Attr> attrs;

    protected DeviceAttrNotify(){
    }

    public List<Attr> getAttrs() {
        return attrs;
    }

    /**
     * Only null is refused; an empty list is accepted and kept as given.
     */
    public void setAttrs(List<Attr> attrs) {
        if (null == attrs) {
            throw new IllegalArgumentException("attrs should not be null");
        }
        this.attrs = attrs;
    }

    /**
     * Returns a fresh AttrParser each time it is called.
     */
    @Override
    protected NotifyParser getDispatcher() {
        return new AttrParser();
    }

    /**
     * A null list prints as [], matching the text of an empty list.
     */
    @Override
    public String toString() {
        return "DeviceAttrNotify{" + super.toString() +
                ", attrs=" + (attrs == null ? "[]" : attrs.toString()) +
                '}';
    }
}
