/*
 * Serializable holder for a province-level entry: a long id, the string p and the list cl of
 * CityInfoBean entries, with plain accessors and a toString.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;
import java.util.List;

public class ProvincInfoBean implements Serializable {
    /**
     * cl : [{"al":[{"a":"宝塔区","id":5603}],"id":5600,"cty":"延安市"},{"al":[{"a":"临渭区","id":6105},{"a":"华州区","id":6106},{"a":"潼关县","id":6122},{"a":"大荔县","id":6123},{"a":"澄城县","id":6125},{"a":"白水县","id":6126},{"a":"合阳县","id":6128},{"a":"富平县","id":6129},{"a":"韩城市","id":6181},{"a":"蒲城县","id":6182},{"a":"华阴市","id":6183}],"id":6100,"cty":"渭南市"}]
     * id : 6000
     * p : 陕西省
     */

    private long id;
    private String p;
    /**
     * Getter and setter pass the same list object, so changes made through getCl show in this
     * bean.
     */
    private List<CityInfoBean> cl;

    public List<CityInfoBean> getCl() {
        return cl;
    }

    public long getId() {
        return id;
    }

    public String getP() {
        return p;
    }

    public void setCl(List<CityInfoBean> cl) {
        this.cl = cl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setP(String p) {
        this.p = p;
    }

    @Override
    public String toString() {
        // cl prints through List.toString, which calls toString on each CityInfoBean; a null list
        // prints as null.
        return "ProvincInfoBean{" +
                "cl=" + cl +
                ", id=" + id +
                ", p='" + p + '\'' +
                '}';
    }
}
