package com.calsalio.xml.protocol;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.coder.bean.FieldDefinition;
import com.calsalio.xml.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.xml.protocol.coder.decode.AbstractDecoder;
import com.calsalio.xml.protocol.coder.decode.PacketDecoder;
import com.calsalio.xml.protocol.coder.encode.PacketEncoder;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.coder.parse.ProtocolXmlParser;
import com.calsalio.xml.protocol.coder.utils.StringUtil;
import com.calsalio.xml.protocol.model.DeviceProBean;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the XML protocols of the products (from the server's protocol list or the app's assets),
 * and with them encodes a device's JSON values into the bytes of a command and decodes command
 * bytes back into JSON. A packet's protocol is found by the device's MAC address (devices added
 * with addDevice) or else by its device type and subtype. Loaded protocols are kept in the app's
 * files, one per product, so that the next start can ask the server only for newer ones.
 */
public class ProtocolManager {

    private static final String DIR = "xmlprotocol";
    private static volatile ProtocolManager instance;

    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    /** productId -> its protocol */
    private final Map<Integer, ProductProtocol> products = new LinkedHashMap<>();
    /** definition id -> definition, for definitions that name an id */
    private final Map<String, ProtocolDefinition> definitionsById = new HashMap<>();
    /** MAC address (upper case) -> device */
    private final Map<String, DeviceProBean> devices = new HashMap<>();
    /** MAC address + command -> the values last sent to or received from the device */
    private final Map<String, Map<String, Object>> lastValues = new HashMap<>();
    private boolean updateFlag;

    private static class ProductProtocol {
        ProtocolBean bean;
        List<ProtocolDefinition> definitions;
    }

    private ProtocolManager() {
    }

    public static ProtocolManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolManager.class) {
                if (instance == null) {
                    instance = new ProtocolManager();
                }
            }
        }
        return instance;
    }

    /**
     * Whether any product protocol is loaded.
     */
    public synchronized boolean isInit() {
        return !products.isEmpty();
    }

    /**
     * Registers a device, so that its packets (by MAC address) use its product's protocol.
     */
    public synchronized void addDevice(DeviceProBean device) {
        if (device != null && !StringUtil.isNullOrEmpty(device.getMacAddress())) {
            devices.put(device.getMacAddress().toUpperCase(Locale.US), device);
        }
    }

    /**
     * With true, the next data packet made by createDataPacket carries the updateFlag of the
     * values it sets (unless its JSON gives one).
     */
    public synchronized void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    /**
     * Same as setUpdateFlag.
     */
    public void setFinish(boolean finish) {
        setUpdateFlag(finish);
    }

    /**
     * Parses a protocol list (the server's answer, with or without its code/data wrapper, or an
     * asset "3A/&lt;productId&gt;.json"), loads its protocols and keeps them in the app's files.
     * Returns null when the text holds no protocol list. A protocol whose XML cannot be read is
     * left out of the loaded ones.
     */
    public ProtocolDataModel parseProtocol(Context context, String json) {
        ProtocolDataModel model = parseModel(json);
        if (model == null || model.getList() == null) {
            return null;
        }
        for (ProtocolBean bean : model.getList()) {
            if (load(bean) && context != null) {
                save(context, bean);
            }
        }
        return model;
    }

    /**
     * Same as parseProtocol, for callers that only store the answer.
     */
    public void saveProtocolData(Context context, String json) {
        parseProtocol(context, json);
    }

    /**
     * The date of the protocol held for the device's product, which the server compares with its
     * own; "0" when none is held.
     */
    public String getProtocolVersion(Context context, DeviceBean device) {
        if (device == null) {
            return "0";
        }
        ProtocolBean bean = protocolOf(context, device.getProductId());
        return bean == null || StringUtil.isNullOrEmpty(bean.getProtocolDate()) ? "0" : bean.getProtocolDate();
    }

    /**
     * Same as getProtocolVersion.
     */
    public String getLocalProtocolInfo(Context context, DeviceBean device) {
        return getProtocolVersion(context, device);
    }

    /**
     * The protocol list held for the product (loaded or kept in the app's files), or null.
     */
    public ProtocolDataModel getProtocolData(Context context, int productId) {
        ProtocolBean bean = protocolOf(context, productId);
        if (bean == null) {
            return null;
        }
        ProtocolDataModel model = new ProtocolDataModel();
        model.setProtocolDate(bean.getProtocolDate());
        model.setList(Collections.singletonList(bean));
        return model;
    }

    /**
     * The definition of a command of the product as JSON (its fields in order), or null.
     */
    public synchronized String getProtocolJson(int productId, short command) {
        ProductProtocol product = products.get(productId);
        if (product == null) {
            return null;
        }
        for (ProtocolDefinition definition : product.definitions) {
            if (definition.getCommand() == command) {
                return GsonUtil.getInstance().toJson(definition);
            }
        }
        return null;
    }

    /**
     * The product's configuration definition as JSON, or null.
     */
    public String getConfigJson(int productId) {
        ProtocolDefinition definition = definitionOfType(productId, ProtocolDefinition.TYPE_CONFIG);
        return definition == null ? null : GsonUtil.getInstance().toJson(definition);
    }

    /**
     * The product's run-data definition as JSON, or null.
     */
    public String getRunJson(int productId) {
        ProtocolDefinition definition = definitionOfType(productId, ProtocolDefinition.TYPE_RUN);
        return definition == null ? null : GsonUtil.getInstance().toJson(definition);
    }

    /**
     * The definition with this id among all loaded protocols, or null.
     */
    public synchronized ProtocolDefinition getProtocolDefinition(String id) {
        return definitionsById.get(id);
    }

    /**
     * The definition of the packet's command in its device's protocol, or null.
     */
    public synchronized ProtocolDefinition findDefinition(PacketDataBean packet) {
        ProductProtocol product = productOf(packet);
        if (product == null) {
            return null;
        }
        for (ProtocolDefinition definition : product.definitions) {
            if (definition.getCommand() == packet.getCommand()) {
                return definition;
            }
        }
        return null;
    }

    /**
     * Encodes the JSON values of the packet into the bytes of its command. Values the JSON leaves
     * out keep what the device last had (see decode), else their defaults.
     */
    public byte[] encode(PacketDataBean packet) throws EncodeException {
        ProtocolDefinition definition = findDefinition(packet);
        if (definition == null) {
            throw new EncodeException("can't find the protocol of command " + packet.getCommand()
                    + " for device " + packet.getDeviceMac());
        }
        Map<String, Object> values = toMap(packet.getJson());
        String key = valuesKey(packet);
        Map<String, Object> previous;
        synchronized (this) {
            previous = lastValues.get(key);
        }
        byte[] bytes = PacketEncoder.encode(definition, values, previous);
        try {
            remember(key, AbstractDecoder.readFields(definition, bytes));
        } catch (Exception e) {
            Logc.error("ProtocolManager", e.getMessage());
        }
        return bytes;
    }

    /**
     * Decodes the body of the packet into JSON by its command's definition, and remembers the
     * values as the device's current ones.
     */
    public String decode(PacketDataBean packet) throws Exception {
        String json = new PacketDecoder().decode(packet);
        remember(valuesKey(packet), toMap(json));
        return json;
    }

    /**
     * The JSON sent to the cloud for a device: the values of the packet that its configuration
     * (or, with a command, that command's) definition knows, checked against their fields, with
     * the updateFlag when setUpdateFlag(true) was called before. Null when there is no protocol
     * for the device or a value does not fit.
     */
    public String createDataPacket(PacketDataBean packet) {
        boolean withFlag;
        synchronized (this) {
            withFlag = updateFlag;
        }
        ProtocolDefinition definition = packet.getCommand() != 0 ? findDefinition(packet) : null;
        if (definition == null) {
            ProductProtocol product;
            synchronized (this) {
                product = productOf(packet);
            }
            definition = product == null ? null : definitionOfType(product.bean.getProductId(), ProtocolDefinition.TYPE_CONFIG);
        }
        if (definition == null) {
            return null;
        }
        Map<String, Object> values;
        try {
            values = toMap(packet.getJson());
            PacketEncoder.encode(definition, values, null);
        } catch (EncodeException e) {
            Logc.error("ProtocolManager", e.getMessage());
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (FieldDefinition field : definition.getFields()) {
            if (values.containsKey(field.getName())) {
                data.put(field.getName(), values.get(field.getName()));
            }
        }
        if (withFlag && !data.containsKey(ProtocolDefinition.UPDATE_FLAG)) {
            data.put(ProtocolDefinition.UPDATE_FLAG, definition.updateFlagOf(data.keySet()));
        }
        if (withFlag) {
            synchronized (this) {
                updateFlag = false;
            }
        }
        return gson.toJson(data);
    }

    private ProtocolDefinition definitionOfType(int productId, String type) {
        synchronized (this) {
            ProductProtocol product = products.get(productId);
            if (product == null) {
                return null;
            }
            for (ProtocolDefinition definition : product.definitions) {
                if (type.equals(definition.getType())) {
                    return definition;
                }
            }
        }
        return null;
    }

    private ProductProtocol productOf(PacketDataBean packet) {
        if (packet.getDeviceMac() != null) {
            DeviceProBean device = devices.get(packet.getDeviceMac().toUpperCase(Locale.US));
            if (device != null && products.containsKey(device.getProductId())) {
                return products.get(device.getProductId());
            }
        }
        ProductProtocol sameKind = null;
        for (ProductProtocol product : products.values()) {
            if (product.bean.getDeviceTypeId() == packet.getDeviceType()
                    && (byte) product.bean.getDeviceSubtypeId() == packet.getDeviceSubType()) {
                if (packet.getDataVersion() == 0 || product.bean.getProductVersion() == packet.getDataVersion()) {
                    return product;
                }
                if (sameKind == null) {
                    sameKind = product;
                }
            }
        }
        return sameKind;
    }

    private ProtocolBean protocolOf(Context context, int productId) {
        synchronized (this) {
            ProductProtocol product = products.get(productId);
            if (product != null) {
                return product.bean;
            }
        }
        if (context == null) {
            return null;
        }
        File file = fileOf(context, productId);
        if (!file.isFile()) {
            return null;
        }
        try {
            ProtocolBean bean = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), ProtocolBean.class);
            return bean != null && load(bean) ? bean : null;
        } catch (IOException | RuntimeException e) {
            Logc.error("ProtocolManager", "cannot read " + file + ": " + e);
            return null;
        }
    }

    private boolean load(ProtocolBean bean) {
        if (bean == null || StringUtil.isNullOrEmpty(bean.getContent())) {
            return false;
        }
        List<ProtocolDefinition> definitions;
        try {
            definitions = ProtocolXmlParser.parse(bean.getContent());
        } catch (Exception e) {
            Logc.error("ProtocolManager", "protocol of product " + bean.getProductId() + " is not readable: " + e);
            return false;
        }
        ProductProtocol product = new ProductProtocol();
        product.bean = bean;
        product.definitions = definitions;
        synchronized (this) {
            products.put(bean.getProductId(), product);
            for (ProtocolDefinition definition : definitions) {
                if (definition.getId() != null) {
                    definitionsById.put(definition.getId(), definition);
                }
            }
        }
        return true;
    }

    private void save(Context context, ProtocolBean bean) {
        File file = fileOf(context, bean.getProductId());
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), gson.toJson(bean).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logc.error("ProtocolManager", "cannot keep the protocol of product " + bean.getProductId() + ": " + e);
        }
    }

    private static File fileOf(Context context, int productId) {
        return new File(new File(context.getFilesDir(), DIR), productId + ".json");
    }

    private ProtocolDataModel parseModel(String json) {
        if (StringUtil.isNullOrEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject() && element.getAsJsonObject().has("data")) {
                element = element.getAsJsonObject().get("data");
            }
            if (element.isJsonArray()) {
                JsonObject wrapper = new JsonObject();
                wrapper.add("list", element);
                element = wrapper;
            }
            return element.isJsonObject() ? gson.fromJson(element, ProtocolDataModel.class) : null;
        } catch (RuntimeException e) {
            Logc.error("ProtocolManager", "not a protocol list: " + e);
            return null;
        }
    }

    private Map<String, Object> toMap(String json) throws EncodeException {
        if (StringUtil.isNullOrEmpty(json)) {
            throw new EncodeException("no values to encode");
        }
        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
            if (map == null) {
                throw new EncodeException("no values to encode");
            }
            return map;
        } catch (RuntimeException e) {
            throw new EncodeException("not a JSON object: " + json, e);
        }
    }

    private String valuesKey(PacketDataBean packet) {
        String mac = packet.getDeviceMac() == null ? "" : packet.getDeviceMac().toUpperCase(Locale.US);
        return mac + "/" + packet.getCommand();
    }

    private synchronized void remember(String key, Map<String, Object> values) {
        lastValues.put(key, new HashMap<>(values));
    }
}
