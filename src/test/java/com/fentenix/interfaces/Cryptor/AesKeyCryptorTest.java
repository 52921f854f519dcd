package com.fentenix.interfaces.Cryptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fentenix.AppContextProvider;
import com.fentenix.utils.Base64Util;
import com.ralsavel.stub.StubKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The payment wire's encryption against the stand-in server's key pair (the key setting). */
@RunWith(RobolectricTestRunner.class)
public class AesKeyCryptorTest {

    @Before
    public void storeServerKey() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.getInstance().setContext(app);
        StubKeys.store(app);
    }

    @Test
    public void passwordIsRsaEncryptedUnderThePwdPublicKey() throws Exception {
        String encoded = AesKeyCryptor.encodePwd("135790");

        assertTrue(encoded, encoded.startsWith("!!0001") && encoded.length() > 100);
        assertEquals("135790", StubKeys.decryptPwd(encoded));
    }

    @Test
    public void replyIsDecryptedWithTheKeyThatEncryptedTheRequest() throws Exception {
        String plain = "{\"AppID\":\"3000123\",\"Body\":{\"CPOrder\":\"x\"}}";
        ABSCryptor cryptor = new ABSCryptor();
        Map request = cryptor.encrypt(plain);

        // the stand-in reads the request: RSA gives the AES key, AES gives base64(json)#json
        String key = StubKeys.rsaDecrypt((String) request.get(ABSCryptor.RSA_DATA));
        String text = StubKeys.aesDecrypt((String) request.get(ABSCryptor.AES_DATA), key);
        assertEquals(Base64Util.encodeString(plain) + "#" + plain, text);

        // and answers under the same key; another thread's request does not change it
        Thread other = new Thread(() -> new ABSCryptor().encrypt("{}"));
        other.start();
        other.join();
        String reply = "{\"RetCode\":0,\"ErrMsg\":\"\"}";
        String decrypted = cryptor.decrypt(StubKeys.aesEncrypt(StubKeys.digest(reply) + "#" + reply, key));
        assertEquals(StubKeys.digest(reply) + "#" + reply, decrypted);
    }
}
