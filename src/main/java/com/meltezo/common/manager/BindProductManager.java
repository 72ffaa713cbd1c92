/*
 * Singleton registry from product id to BaseProduct instance. The overloads take an instance or a
 * class, with ids given explicitly, taken from getProductId(), or built from a ClassBean's
 * constructor arguments. The class forms build the product by reflection and pass it to an
 * instance form. Every exception is caught and printed, so a failed registration leaves the map
 * unchanged. A later registration for the same id replaces the earlier one.
 */
package com.meltezo.common.manager;

import com.meltezo.common.base.product.BaseProduct;
import com.calsalio.module.bean.ClassBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BindProductManager {

    /**
     * One instance may be stored under several ids, and all of them then return the same object.
     */
    private final Map<Integer, BaseProduct> products = new HashMap<>();

    private BindProductManager() {
    }

    public void registerProduct(BaseProduct product, int... productId) {
        try {
            // A null product or an empty id list is ignored.
            if (product == null || productId.length == 0) {
                return;
            }

            for (int id : productId) {
                products.remove(id);
                products.put(id, product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerProduct(Class<? extends BaseProduct> clazz, int... productId) {
        try {
            // Needs a public no-argument constructor. Its absence, or a constructor that throws,
            // is caught below and nothing is registered.
            registerProduct((BaseProduct) Class.forName(clazz.getName()).getConstructor().newInstance(), productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void registerProduct(BaseProduct product) {
        if (product == null) {
            return;
        }
        try {
            // The key comes from the product itself rather than from the caller.
            int productId = product.getProductId();
            products.remove(productId);
            products.put(productId, product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerProduct(Class<? extends BaseProduct> clazz) {
        try {
            BaseProduct product = (BaseProduct) Class.forName(clazz.getName()).getConstructor().newInstance();
            // Constructs the product, then stores it under the id the product reports.
            registerProduct(product.getProductId(), product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void registerProduct(int productId, BaseProduct product) {
        if (product == null) {
            return;
        }
        try {
            products.remove(productId);
            products.put(productId, product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerProduct(int productId, Class<? extends BaseProduct> clazz) {
        try {
            registerProduct(productId, (BaseProduct) Class.forName(clazz.getName()).getConstructor().newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerProduct(ClassBean<?> classBean) {
        if (classBean == null) {
            return;
        }

        try {
            // Picks the public constructor that matches the ClassBean's parameter types and calls
            // it with its args. Types and args must match in count and order, or the exception is
            // caught and nothing is registered.
            BaseProduct product = (BaseProduct) newObject(
                            getConstructor(classBean.getClazz(), classBean.getParamTypes()),
                            classBean.getArgs());
            registerProduct(product.getProductId(), product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecked cast: a wrong T surfaces as ClassCastException where the caller assigns the
     * result; returns null for an unknown id.
     */
    public <T extends BaseProduct> T getProduct(int id) {
        return (T) products.get(id);
    }


    public static BindProductManager getInstance() {
        return InstanceHolder.instance;
    }

    private static Constructor<?> getConstructor(String className, Class<?>... argTypes) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(argTypes);
    }

    /**
     * Resolves the class again by name with the default loader, then looks up the public
     * constructor with exactly these parameter types.
     */
    private static Constructor<?> getConstructor(Class<?> className, Class<?>... argTypes) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className.getName()).getConstructor(argTypes);
    }

    private static Object newObject(Constructor<?> constructor, Object... args) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return constructor.newInstance(args);
    }

    private static class InstanceHolder {
        static final BindProductManager instance = new BindProductManager();
    }
}
