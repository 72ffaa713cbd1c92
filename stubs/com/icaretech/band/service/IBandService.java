package com.icaretech.band.service;

import com.icaretech.band.model.BodyInfoBean;
import com.icaretech.band.model.ICTDeviceScanBean;
import com.icaretech.band.model.SportBean;

import java.util.List;

/**
 * Stand-in for the iCareTech band SDK (com.icaretech.band, a vendor aar no registry serves): the service's listeners. Result codes: 0 success, anything else failure.
 */
public interface IBandService {

    interface ICTBandListener {
        void validateResult(int result);
    }

    interface DiscoveryICTBandListener {
        void discoveryICTBand(ICTDeviceScanBean bean);
    }

    interface ICTBandMeasureListener {
        void measureDatas(List<BodyInfoBean> datas);
    }

    interface ICTBandSportListener {
        void receiveSportData(SportBean data);
    }

    interface PasswordAuthenticationListener {
        void passwordAuthenticationState(int connectCode);
    }

    interface ConnectedICTBandStateListener {
        void connectedState(int state);
    }
}
