/*
 * Wraps an Apache HttpClient Cookie so it can pass through Java serialization. writeObject writes
 * eight cookie fields in a fixed order, and readObject reads them back in that same order into a
 * fresh BasicClientCookie. getCookie hands out the rebuilt cookie when there is one, and the
 * wrapped cookie otherwise. The write and read sequences must stay in step: adding, removing or
 * reordering a field on one side alone corrupts every field after it.
 */
package com.belvazo.msdk.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable{
	private static final long serialVersionUID =  6374381828722046732L;
	/**
	 * Transient because the wrapped Cookie is written field by field instead. Deserialization does
	 * not run this constructor, so on a read-back instance this final field stays null and only
	 * clientCookie is set.
	 */
	private final transient Cookie cookie;
	  private transient BasicClientCookie clientCookie;
	  public SerializableCookie(Cookie cookie )
	  {
	    this.cookie = cookie;
	  }

	  /**
	   * Reads name and value first because BasicClientCookie takes them in its constructor. The
	   * rest are applied through setters; version and secure come back with primitive reads to
	   * match writeInt and writeBoolean.
	   */
	  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	  {
	    String name = (String)in.readObject();
	    String value = (String)in.readObject();
	    this.clientCookie = new BasicClientCookie(name, value);
	    this.clientCookie.setComment((String)in.readObject());
	    this.clientCookie.setDomain((String)in.readObject());
	    this.clientCookie.setExpiryDate((Date)in.readObject());
	    this.clientCookie.setPath((String)in.readObject());
	    this.clientCookie.setVersion(in.readInt());
	    this.clientCookie.setSecure(in.readBoolean());
	  }

	  private void writeObject(ObjectOutputStream out) throws IOException {
	    out.writeObject(this.cookie.getName());
	    out.writeObject(this.cookie.getValue());
	    out.writeObject(this.cookie.getComment());
	    out.writeObject(this.cookie.getDomain());
	    out.writeObject(this.cookie.getExpiryDate());
	    out.writeObject(this.cookie.getPath());
	    out.writeInt(this.cookie.getVersion());
	    out.writeBoolean(this.cookie.isSecure());
	  }

	  /**
	   * Prefers the deserialized copy, since after a read-back cookie is null. A freshly
	   * constructed wrapper has no clientCookie, so it returns the original object.
	   */
	  public Cookie getCookie()
	  {
	    if (this.clientCookie != null) {
	      return this.clientCookie;
	    }
	    return this.cookie;
	  }


}
