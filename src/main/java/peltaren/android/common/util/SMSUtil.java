/*
 * Turns the "pdus" array of a received-SMS Bundle into SmsMessage objects and sends plain text
 * through the default SmsManager.
 */
package peltaren.android.common.util;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

public class SMSUtil {

	public static SmsMessage[] getSmsMessages(Bundle bundle)
	{
		Object[] pdus = (Object[])bundle.get("pdus");
		if(pdus == null || pdus.length <= 0) return null;
		
		int pduNum = pdus.length;
		SmsMessage[] messages = new SmsMessage[pduNum];
		for(int i=0; i<pduNum; i++)
		{
			messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
		}
		return messages;
	}
	public static SmsMessage getSmsMessage(Bundle bundle)
	{
		Object[] pdus = (Object[])bundle.get("pdus");
		SmsMessage message = null;
		// Only the first PDU is parsed, so a message split over several PDUs yields just its first
		// part; getSmsMessages keeps all.
		if(pdus == null || pdus.length <= 0) return message;
		
		for(int i=0; i<1; i++)
		{
			message = SmsMessage.createFromPdu((byte[])pdus[i]);
		}
		return message;
	}
	
	/**
	 * SMS 송신
	 */
	public static void sendTextSMS(String destinationAddress, String sourceAddress, String message)
	{
		SmsManager sm= SmsManager.getDefault();
		// Null sent and delivery intents mean no result is reported back.
		sm.sendTextMessage(destinationAddress, sourceAddress, message, null, null);
	}
}
