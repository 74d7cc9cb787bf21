/*
 * Parcelable message holder carrying what, arg1, arg2 and an arbitrary obj. writeToParcel writes
 * the three ints and then obj, and readFromParcel and CREATOR read them back in that same order,
 * so all three must change together. obj goes through writeValue and readValue, so it must be a
 * type that Parcel can write.
 */
package com.fenvatix.net.callback_interface;

import android.os.Parcel;
import android.os.Parcelable;

public class PadMessage implements Parcelable
{
	
	 public int what; 
	    public  int arg1;  

	    public  int arg2;
	    public static  final int NetControl=10;
     /**
     *  发送的请求数据和返回的数据
     */
    public   Object obj; 
    
    
    /**
     * Resets every int to -1, whereas the int-taking constructors default arg1 and arg2 to 0 and
     * the no-argument constructor leaves all three at 0.
     */
    public final void clear() 
	{
		what = -1;
		arg1 = -1;
		arg2 = -1;
		obj = null;
	}
	/**
	 * Create a new PadMessage.
	 */
    public PadMessage() 
	{
	}
	public PadMessage(int whatvalue) 
	{
		this(whatvalue, null, 0, 0);
	}
	/**
	 * Create a new PadMessage.
	 * @param whatvalue
	 * @param objvalue
	 */
	public PadMessage(int whatvalue, Object objvalue) 
	{
		this(whatvalue, objvalue, 0, 0);
	}

	/**
	 * Create a new PadMessage.
	 * @param whatvalue
	 * @param objvalue
	 * @param arg1value
	 * @param arg2value
	 */
	public PadMessage(int whatvalue, Object objvalue, int arg1value, int arg2value) 
	{
		this.what = whatvalue;
		this.arg1 = arg1value;
		this.arg2 = arg2value;
		this.obj = objvalue;
	}
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(what);
		dest.writeInt(arg1);
		dest.writeInt(arg2);
		dest.writeValue(obj);
	}

	 public final void readFromParcel(Parcel in)
	   {
		  what = in.readInt();
		  arg1 = in.readInt();
		  arg2 = in.readInt();
		  obj=  in.readValue(   getClass().getClassLoader()  );
	   }

	 /**
	  * Required by Parcelable. It builds a fresh PadMessage and reads the fields in the same order
	  * that writeToParcel wrote them.
	  */
	 public static final PadMessage.Creator<PadMessage> CREATOR = new PadMessage.Creator<PadMessage>() 
	{
		  public PadMessage[] newArray(int size)
		  {
			  return new PadMessage[size];
		  }
		  
		@Override
		public PadMessage createFromParcel(Parcel source) 
		{
			PadMessage message=new PadMessage();
			  message.what=source.readInt();
			  message.arg1=source.readInt();
			  message.arg2=source.readInt();
			  message.obj=source.readValue(getClass().getClassLoader() );
			return message;
		}						
	};
}
