/*
 * Packs a string into a one-entry zip archive and encodes the bytes with ByteCodec, and reverses
 * that: unzipDecode decodes with ByteCodec and returns the text of the first zip entry.
 * BelvaZoSdkAdapter reads its app key through unzipDecode. IO errors are swallowed, so callers get
 * null instead of an exception.
 */
package com.belvazo.msdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	
	public ZipUtil() {
	}

	/**
	 * 压缩并编码
	 */
	public static final String zipEncode(String value){
		
		byte[] b = zip(value);
		return ByteCodec.encode(b);

	}
	
	
	/**
	 * ZIP压缩
	 * 
	 * @return 二进制数组
	 */
	final static byte[] zip(String value) {
		
		// Stays null for null input or an IOException.
		byte[] result = null;
		
		if(value != null){
			
			ByteArrayOutputStream bos = null;
			ZipOutputStream zos = null;
			
			
		    try {  
		        bos = new ByteArrayOutputStream();  
		        zos = new ZipOutputStream(bos);  
		        // One entry named "0"; unzip reads only the first entry, so the name does not
		        // matter there.
		        ZipEntry entry = new ZipEntry("0");  
		        zos.putNextEntry(entry);  
		        // getBytes uses the platform default charset, as does bos.toString in unzip, so a
		        // round trip on one platform returns the same text.
		        zos.write(value.getBytes());
		        zos.closeEntry();
		        
		        result = bos.toByteArray();
		        
		    } catch (IOException ex) {  
		    } finally {  
		    	
		        if (null != zos){
					
					try {
						zos.close();
					} catch (IOException e) {
					}
					
				}
		        if (null != bos){
					
					try {
						bos.close();
					} catch (IOException e) {
					}
					
				}
		    } 
			
			
		}
		
		return result;
	}

	

	
	/**
	 * 解码并解压缩
	 */
	public static final String unzipDecode(String value){
		
		byte[] b = ByteCodec.decode(value);
		return unzip(b);

	}
	
	
	/**
	 * ZIP解压缩
	 * 
	 * @param compressed
	 *            存储压缩数据的数组
	 * @return 解压后的原文本值
	 */
	final static String unzip(byte[] compressed) {
		
		// Null for null input or an IOException; an archive with no entries yields an empty
		// string.
		String result = null;
		
		
		if(compressed != null){

			ByteArrayOutputStream bos = null;
			ByteArrayInputStream bis = null;
			ZipInputStream zis = null;
			
			try {
				bos = new ByteArrayOutputStream();  
				bis = new ByteArrayInputStream(compressed);
				zis = new ZipInputStream(bis);
				
				ZipEntry entry = null;
				while ((entry = zis.getNextEntry()) != null) {
					
					// Copies the entry in chunks of up to 1024 bytes until read returns -1.
					byte[] buffer = new byte[1024];
					int offset;
					while ((offset = zis.read(buffer)) != -1) {
						bos.write(buffer, 0, offset);
					}
					
					//只解析第一个文件，后续的文件都不解析
					break;
					
				}
				
				// Decoded with the platform default charset, matching getBytes in zip.
				result = bos.toString();
				
			} catch (IOException ex) {
			}finally {  
				
			    if (null != zis){
					
			    	try {
			    		zis.close();
					} catch (IOException e) {
					}
					
				}
			    if (null != bis){
					
			    	try {
			    		bis.close();
					} catch (IOException e) {
					}
					
				}
		        
			    if (null != bos){
					
					try {
						bos.close();
					} catch (IOException e) {
					}
					
				}
		    }
			

		}
		


		return result;
	}

}
