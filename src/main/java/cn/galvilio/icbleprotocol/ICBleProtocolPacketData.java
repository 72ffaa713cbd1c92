package cn.galvilio.icbleprotocol;

/**
 * One packet cut out of the byte stream or an advertisement, with how complete and valid it is.
 * payload and data hold the same packet bytes (callers use both names).
 */
public class ICBleProtocolPacketData {
    public enum ICBlePacketStatus { ICBlePacketStatusError, ICBlePacketStatusPerfect, ICBlePacketStatusImperfect, ICBlePacketStatusVerifyError }

    public ICBlePacketStatus status;
    public byte[] payload;
    public byte[] data;

    ICBleProtocolPacketData(ICBlePacketStatus status, byte[] bytes) {
        this.status = status;
        this.payload = bytes;
        this.data = bytes;
    }
}
