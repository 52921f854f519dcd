package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/** The merchant helper signs an order with the merchant's own private key. */
@RunWith(RobolectricTestRunner.class)
public class FenteNixOrderUtilsTest {

    @Test
    public void orderIsSignedAsTransdataAndAMissingFieldIsRefused() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        String priv = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());

        FenteNixOrderUtils order = new FenteNixOrderUtils();
        order.setAppid("3000123");
        order.setWaresid(1);
        order.setCporderid("c-42");
        order.setAppuserid("player_1");
        order.setPrice(6.0f);
        order.setWaresname("金币礼包");
        String signed = order.getTransdata(priv);
        System.out.println("transdata: " + signed);

        assertTrue(signed, signed.matches("transdata=[^&]+&sign=[^&]+&signtype=RSA"));
        String json = URLDecoder.decode(signed.substring(10, signed.indexOf("&sign=")), "UTF-8");
        assertEquals("{\"appid\":\"3000123\",\"waresid\":1,\"cporderid\":\"c-42\",\"appuserid\":\"player_1\","
                + "\"currency\":\"RMB\",\"waresname\":\"金币礼包\",\"price\":6}", json);
        // a missing field is refused before anything is signed
        assertEquals("appuserid is null", newOrderWithoutUser().getTransdata(priv));
    }

    private static FenteNixOrderUtils newOrderWithoutUser() {
        FenteNixOrderUtils o = new FenteNixOrderUtils();
        o.setAppid("3000123");
        o.setWaresid(1);
        o.setCporderid("c-1");
        return o;
    }
}
