/*
 * Keeps network game state in static fields that the whole program shares. This covers connection
 * and transfer flags, the room id, name and master role, per-player country and rating, round and
 * player info, and any pending mass message. Byte command codes 0 to 9 name the request types.
 */
package com.dorvolio.quadratum.net;

import com.dorvolio.quadratum.message.MassMessage;

public class Net {
	public static boolean isNet;//есть ли сеть
	
	public static boolean isMessageInPotok;  //флаг приема/передачи данных по сети
	public static boolean isMessageInPotokField;
	public static boolean isReadyAllPlayers;
	//команды
	public static final byte COMMAND_GUEST_CAPTURE_PLACE=0;
	public static final byte COMMAND_MASTER_CLEAR_PLACE=1;
	public static final byte COMMAND_MASTER_SET_AI_PLACE=2;
	public static final byte COMMAND_REQUEST_INFO_ROOM=3;
	public static final byte COMMAND_MASTER_START_GAME=4;
	public static final byte COMMAND_MASTERCHANGEBONUSES=5;
	public static final byte COMMAND_PASSWORDOFGAME=6;
	public static final byte COMMAND_WHOISFIRST=7;
	public static final byte COMMAND_GET_ROUND=8;
	public static final byte COMMAND_I_AM_READY_TO_START=9;
	
	/**
	 * Both arrays hold four entries, indexed 0 to 3.
	 */
	public static byte[]country=new byte[4];
	public static float[]rating=new float[4];
	public static byte readyPlayers;
	public static boolean isMaster;//является ли данный игрок главным
	public static short groupID=0;//идентификатор комнаты
	public static String nameOfRoom;
	public static byte player;

	
	public static byte currentRound;
	public static byte playerType;

	public static MassMessage massMessage;//класс массового сообщения-содержит подзаголовок,текст,иконку
	public static boolean isMassMessage;//есть ли массовое сообщение

}
