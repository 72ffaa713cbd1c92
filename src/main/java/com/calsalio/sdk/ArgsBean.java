/*
 * Records a class with the parameter types and values for one of its constructors, then creates an
 * instance by reflection. The builder calls fill the two arrays, and newInstance checks that their
 * lengths agree before it looks up the constructor that matches the types.
 */
package com.calsalio.sdk;

/**
 * 带构造参数的生命周期注册信息：生命周期类，以及创建它时传给构造方法的参数类型和参数值。
 * <pre>
 * new ArgsBean(HeTHFiveLifeCycle.class).argsTypes(String.class).args("pkg");
 * </pre>
 */
public class ArgsBean<T> {

    private final Class<T> clazz;
    /**
     * Both arrays start empty, so without argsTypes or args calls newInstance uses the no-argument
     * constructor.
     */
    private Class<?>[] argsTypes = new Class<?>[0];
    private Object[] args = new Object[0];

    public ArgsBean(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * 构造方法的参数类型，顺序与 {@link #args(Object...)} 一致
     */
    public ArgsBean<T> argsTypes(Class<?>... types) {
        this.argsTypes = types == null ? new Class<?>[0] : types;
        return this;
    }

    /**
     * 构造方法的参数值
     */
    public ArgsBean<T> args(Object... values) {
        this.args = values == null ? new Object[0] : values;
        return this;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public Class<?>[] getArgsTypes() {
        return argsTypes;
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * 用登记的参数类型和参数值创建实例
     */
    public T newInstance() throws ReflectiveOperationException {
        // The lengths are checked first so that a mismatch, for example one type and two values,
        // is reported with both counts.
        if (argsTypes.length != args.length) {
            throw new IllegalArgumentException(clazz.getName() + ": " + argsTypes.length
                    + " argument types but " + args.length + " arguments");
        }
        // getDeclaredConstructor also finds private constructors, and setAccessible lets them be
        // called; if no constructor has exactly these types, a NoSuchMethodException is thrown.
        java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor(argsTypes);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }
}
