package app.codec;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

/**
 * A secure element connection over a secure channel, with its status codes.
 */
public class SecureElementChannel implements SecureElementConnection {
    private final SecureChannelProtocol protocol;
    private final StatusCodes statusCodes;

    public SecureElementChannel(SecureChannelProtocol protocol, StatusCodes statusCodes) {
        this.protocol = protocol;
        this.statusCodes = statusCodes;
    }
}
