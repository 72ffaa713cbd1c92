/*
 * Static checks that tell which kind of device a DeviceBean is by comparing its device type id,
 * subtype id and sometimes product id with fixed numbers. Some checks need only a type and subtype
 * pair, some need the full triple, and a few look at the product id alone. Every check reads the
 * bean directly, so the bean must not be null.
 */
package com.calsalio.appliances.common.manager;

import com.calsalio.basic.model.DeviceBean;

/**
 * <p>描述：按品类、子品类和产品ID判断具体产品</p>
 */
public class ProductManager {
    /**
     * True only when both the type id and the subtype id are 25.
     */
    public static boolean isType25Subtype25(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 25 && deviceBean.getDeviceSubtypeId() == 25;
    }

    public static boolean isType7Subtype5(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 7 && deviceBean.getDeviceSubtypeId() == 5;
    }

    public static boolean isType7Subtype10(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 7 && deviceBean.getDeviceSubtypeId() == 10;
    }

    public static boolean isProduct1745(DeviceBean deviceBean) {
        // All three ids must match. A device with type 7 and subtype 12 but a different product id
        // gives false.
        return 7 == deviceBean.getDeviceTypeId() && 12 == deviceBean.getDeviceSubtypeId() && 1745 == deviceBean.getProductId();
    }

    public static boolean isProduct2117(DeviceBean deviceBean) {
        return 7 == deviceBean.getDeviceTypeId() && 14 == deviceBean.getDeviceSubtypeId() && 2117 == deviceBean.getProductId();
    }

    public static boolean isProduct2132(DeviceBean deviceBean) {
        // Note the type id here is 70, not 7 as in the checks above.
        return 70 == deviceBean.getDeviceTypeId() && 3 == deviceBean.getDeviceSubtypeId() && 2132 == deviceBean.getProductId();
    }


    public static boolean isType14Subtype4(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 14 && deviceBean.getDeviceSubtypeId() == 4;
    }

    public static boolean isType17Subtype2(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 17 && deviceBean.getDeviceSubtypeId() == 2;
    }

    public static boolean isType2Subtype4(DeviceBean deviceBean) {
        return 2 == deviceBean.getDeviceTypeId() && 4 == deviceBean.getDeviceSubtypeId();
    }

    public static boolean isProduct1755(DeviceBean deviceBean) {
        return 11 == deviceBean.getDeviceTypeId() && 1 == deviceBean.getDeviceSubtypeId() && 1755 == deviceBean.getProductId();
    }


    /**
     * Matches any product with type 1 and subtype 5, whatever its product id.
     */
    public static boolean isType1Subtype5(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 1 && deviceBean.getDeviceSubtypeId() == 5;
    }

    public static boolean isProduct6723(DeviceBean deviceBean) {
        // Only the product id is compared; the type and subtype ids are ignored.
        return 6723 == deviceBean.getProductId();
    }

    public static boolean isProduct1916(DeviceBean deviceBean) {
        // Type 68, subtype 1 and product 1916 must all match.
        return 68 == deviceBean.getDeviceTypeId() && 1 == deviceBean.getDeviceSubtypeId() && 1916 == deviceBean.getProductId();
    }

    public static boolean isType65Subtype1(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 65 && deviceBean.getDeviceSubtypeId() == 1;
    }

    public static boolean isType75Subtype1(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 75 && deviceBean.getDeviceSubtypeId() == 1;
    }

    public static boolean isType19Subtype1(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 19 && deviceBean.getDeviceSubtypeId() == 1;
    }

    public static boolean isType15Subtype1(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 15 && deviceBean.getDeviceSubtypeId() == 1;
    }


    public static boolean isType25Subtype24(DeviceBean deviceBean) {
        return deviceBean.getDeviceTypeId() == 25 && deviceBean.getDeviceSubtypeId() == 24;
    }

    public static boolean isProduct1953(DeviceBean deviceBean) {
        // Same type and subtype as isProduct1745, but a different product id, so a device matches
        // at most one of the two.
        return 7 == deviceBean.getDeviceTypeId() && 12 == deviceBean.getDeviceSubtypeId() && 1953 == deviceBean.getProductId();
    }

    public static boolean isProduct63(DeviceBean deviceBean) {
        // Needs type 14 and subtype 3; isType14Subtype4 covers subtype 4 of the same type.
        return 14 == deviceBean.getDeviceTypeId() && 3 == deviceBean.getDeviceSubtypeId() && 63 == deviceBean.getProductId();
    }

    // 产品ID为 136、138、139、4303、2249 之一
    public static boolean isProductInSpecialList(DeviceBean deviceBean) {
        // Checks the product id only, against the five listed values.
        return 136 == deviceBean.getProductId() || 138 == deviceBean.getProductId() || 139 == deviceBean.getProductId() || 4303 == deviceBean.getProductId()||2249 ==deviceBean.getProductId();

    }

}
