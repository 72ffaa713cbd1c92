/*
 * Publishes a product on the test cloud server and signs in. It then checks that
 * DeviceInputPresenter hands the view a simulator device named after that product, whose first
 * related product carries the published id.
 */
package com.calsalio.appliances.scene.presenter;

import static org.junit.Assert.assertEquals;

import com.calsalio.appliances.scene.model.simulator.SimulatorDeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The scene simulator lists the cloud's products, grouped by device type, as devices to simulate. */
@RunWith(CloudTestRunner.class)
public class DeviceInputPresenterTest {

    @Test
    @SuppressWarnings("unchecked")
    public void listsThePublishedProductsAsSimulatorDevices() throws Exception {
        CloudServer.shared().publishProduct(5301, "Sim kettle", "690530100001", "SIMK", 1, 953, 1);
        CloudSession session = new CloudSession();
        CloudSession.signIn("simulator@example.com");
        DeviceInputPresenter presenter = new DeviceInputPresenter();
        presenter.setV(session.view(DeviceInputConstract.View.class));

        presenter.getSimulatorDeviceInputList();
        // Index 1 is the first argument recorded by CloudSession's view. If showMessage answered
        // instead, the cast or the lookup below fails the test.
        List<SimulatorDeviceBean> devices = (List<SimulatorDeviceBean>) session.await("showSimulatorDeviceInputList", "showMessage")[1];
        SimulatorDeviceBean kettle = null;
        // The kettle is found by name, so the order of the listed devices does not matter.
        for (SimulatorDeviceBean d : devices) {
            if ("Sim kettle".equals(d.getDeviceName())) kettle = d;
        }
        assertEquals(5301, kettle.getProductRel().get(0).getProductId());
    }
}
