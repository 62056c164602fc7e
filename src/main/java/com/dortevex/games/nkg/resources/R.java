package com.dortevex.games.nkg.resources;

public final class R 
{
    public static final class xml
    {
        public static final int file_paths = 0x7f0f0000;
    }
	
	public static final class string
	{
		public static final int app_name = 0x7f0c0023;
	}
	
	public static final class mipmap
	{
		public static final int app_icon = 0x7f0b0000;
	}
	
	public static final class drawable
	{
		public static final int anp_message = 0x7f06005f;
	}
}
