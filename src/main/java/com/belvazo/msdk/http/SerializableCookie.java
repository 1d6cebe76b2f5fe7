package com.belvazo.msdk.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Serializes a Cookie by writing its fields by hand, since the wrapped cookie is transient; after
 * reading back, the rebuilt copy lives in clientCookie.
 */
public class SerializableCookie implements Serializable{
	private static final long serialVersionUID =  6374381828722046732L;
	private final transient Cookie cookie;
	  private transient BasicClientCookie clientCookie;
	  public SerializableCookie(Cookie paramCookie )
	  {
	    this.cookie = paramCookie;
	  }

	  /**
	   * Must read in exactly the order writeObject writes: name, value, comment, domain, expiry,
	   * path, version, secure. Reordering either side breaks every stored cookie.
	   */
	  private void readObject(ObjectInputStream paramObjectInputStream) throws IOException, ClassNotFoundException
	  {
	    String str1 = (String)paramObjectInputStream.readObject();
	    String str2 = (String)paramObjectInputStream.readObject();
	    this.clientCookie = new BasicClientCookie(str1, str2);
	    this.clientCookie.setComment((String)paramObjectInputStream.readObject());
	    this.clientCookie.setDomain((String)paramObjectInputStream.readObject());
	    this.clientCookie.setExpiryDate((Date)paramObjectInputStream.readObject());
	    this.clientCookie.setPath((String)paramObjectInputStream.readObject());
	    this.clientCookie.setVersion(paramObjectInputStream.readInt());
	    this.clientCookie.setSecure(paramObjectInputStream.readBoolean());
	  }

	  /**
	   * Null comment, domain, expiry or path are written as null objects and come back as null.
	   */
	  private void writeObject(ObjectOutputStream param) throws IOException {
	    param.writeObject(this.cookie.getName());
	    param.writeObject(this.cookie.getValue());
	    param.writeObject(this.cookie.getComment());
	    param.writeObject(this.cookie.getDomain());
	    param.writeObject(this.cookie.getExpiryDate());
	    param.writeObject(this.cookie.getPath());
	    param.writeInt(this.cookie.getVersion());
	    param.writeBoolean(this.cookie.isSecure());
	  }

	  /**
	   * Returns the rebuilt cookie after deserialization, because cookie stays null then;
	   * otherwise returns the cookie given to the constructor.
	   */
	  public Cookie getCookie()
	  {
	    Cookie localCookie = this.cookie;
	    if (this.clientCookie != null) {
	      localCookie = this.clientCookie;
	    }
	    return localCookie;
	  }


}
