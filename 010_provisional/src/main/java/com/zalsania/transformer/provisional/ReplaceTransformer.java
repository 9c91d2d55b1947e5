package com.zalsania.transformer.provisional;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Ignores the original class bytes; the returned stream holds exactly the bytes read from the
 * resource.
 */
public class ReplaceTransformer {
  /**
   * 
   * @param is the original byte code from the class file (not used)
   * @param newByteCodeUrl Resource where to read the new byte code from
   * @return the new byte code
   * @throws IOException if the resource cannot be read
   */
  public InputStream getInputStream (InputStream is, URL newByteCodeUrl) throws IOException {
    // Read the new byte code from the resource
    
    DataInputStream dis = new DataInputStream(newByteCodeUrl.openStream());
    
    // available() is only an estimate, so read until the end of the stream
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    int len;
    try {
      // An empty resource gives an empty stream rather than an error.
      while ((len = dis.read(chunk)) != -1) {
        out.write(chunk, 0, len);
      }
    } finally {
      dis.close();
    }
    
    byte[] buff = out.toByteArray();
    
    // Wrap the new byte code in a stream
    
    ByteArrayInputStream result = new ByteArrayInputStream(buff);
    // Everything is already buffered, so closing the result releases nothing.
    return result; 
}
  
}
