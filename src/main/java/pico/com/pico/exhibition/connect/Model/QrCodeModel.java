/*
 * Holds the QR code text as one string field, read and written through a plain getter and setter.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * The text of the user's own QR code (user/qrcode).
 */
public class QrCodeModel {
    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
