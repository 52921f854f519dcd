package com.fentenix.channel;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 获取渠道ID
 * 
 *
 */
public class ChannelReader {
	
	/**
     * 将加密的16进制数据进行解密
     */
    private static String decodeHex(String paramStr) 
    {
    	// Expects an even-length string of lowercase hex digits; an odd length makes b0[i + 1] go
    	// out of bounds.
    	byte b[] = new byte[paramStr.length() / 2];
        byte b0[] = paramStr.getBytes();
        
        //根据硬编码进行解密
        for(int i = 0; i < b0.length; i += 2) 
        {
            if(b0[i] >= 48 && b0[i] <= 57)
            	b0[i] -= 0x30;
            else
            if(b0[i] >= 97 && b0[i] <= 102)
            	b0[i] = (byte)((b0[i] - 97) + 10);
            if(b0[i + 1] >= 48 && b0[i + 1] <= 57)
                b0[i + 1] -= 48;
            else
            if(b0[i + 1] >= 97 && b0[i + 1] <= 102)
            	b0[i + 1] = (byte)((b0[i + 1] - 97) + 10);
            // Low nibble comes first: the pair "1a" gives 1 + (10 << 4) = 161. Characters outside
            // 0-9 and a-f are used unchanged.
            b[i / 2] = (byte)(b0[i] + (b0[i + 1] << 4));
        }

        // Uses the platform default charset to build the string.
        return new String(b);
    }
	
    /**
     * 根据jar文件获取渠道信息
     * @param apkFile
     * @return
     * @throws Exception
     */
	private static String readChannelFromJar(File apkFile) throws Exception {

		String ret = "";
		JarFile jar = null;
		try {
			if (apkFile.exists() && apkFile.canRead())
				jar = new JarFile(apkFile);
			else
				throw new Exception("Cannot read file or not exists");

			Enumeration entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry jarEntry = (JarEntry) entries.nextElement();
				String jarEntryName = jarEntry.getName();
				// Every matching entry overwrites ret, so the last one in enumeration order wins;
				// with none, the empty string is returned.
				if (jarEntryName.startsWith("META-INF/ia1")) {
					// 12 is the length of the "META-INF/ia1" prefix; the rest of the name is
					// decoded.
					ret = decodeHex(jarEntryName.substring(12));
				}
			}
		} catch (IOException e) {
			// IOException is wrapped so callers only see Exception.
			throw new Exception(e);
		}
		finally {
			if (jar != null) {
				try {
					jar.close();
				}catch(IOException e){}
			}
		}

		return ret;
	}


	/**
	 * 获取渠道
	 * @param apkFile
	 * @return
	 * @throws Exception
	 */
    public static String readChannelId(File apkFile) throws Exception
    {
    	String ret = readChannelFromJar(apkFile);
    	return ret;
    	
    }
}
