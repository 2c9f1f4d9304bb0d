package com.LanvoDor.Clans;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.UUID;

/**
 * Reads profile API responses by splitting strings after quotes are removed. Keys appear as
 * name:value.
 */
public class UUIDParser{
	private String name;
	private UUID uuid;
	private Date lastChanged;
	protected String content;
	/** The profile service's base address; the system property clans.profile-api sets another. */
	private static final String API = System.getProperty("clans.profile-api", "https://api.mojang.com");

     public UUIDParser(String name){
    	 this.content = getURLContent(API + "/users/profiles/minecraft/" + name + "?at");
    	 // Looks up the current name in a second request, by UUID.
    	 this.name = new UUIDParser(getUUID()).getName();
    	 this.lastChanged = genLastChanged();
    }

     public UUIDParser(UUID uuid){
    	 this.content = getURLContent(API + "/user/profiles/" + uuid.toString().replace("-", "") + "/names");
    	 this.uuid = uuid;
    	 this.lastChanged = genLastChanged();
     }
	
	   /**
	    * The UUID will be given.
	    * @return The UUID from player
	    */
	    public UUID getUUID(){
	    	return genUUID();
	    }
	    /**
	    * The changed Name from player will be given.
	    * @return The new Name of the Player.
	    */
	    public String getName(){
	    	return genName();
	    }
	    /**
	    * The Date, when the Player changed the Name will be given.
	    * @return The Date, when the Player changed the Name.
	    */
	    public Date getLastChanged(){
	    	return this.lastChanged;
	    }
	    
	    private UUID genUUID(){
	    	if(this.uuid != null)
	    		return this.uuid;
	    	for(String key : this.content.split(",")){
				if(key.startsWith("id")){
					String uuid = key.split(":")[1];
					// The API gives 32 hex digits with no dashes. They are regrouped 8-4-4-4-12 as
					// UUID.fromString expects.
					uuid = uuid.substring(0, 8) + "-" + uuid.substring(8, 12) + "-" + uuid.substring(12, 16) + "-" + uuid.substring(16, 20) + "-" + uuid.substring(20, 32);
					return UUID.fromString(uuid);
				}
	    	}
	    	return null;
	    }
	private String genName(){
		if(this.name != null)
			return this.name;
		for(String key : this.content.split("\\}\\,\\{")){
			if(!key.contains("changedToAt"))
				return key.replace("{", "").replace("}", "").split(":")[1];
			else{
				for(String key2 : key.split(",")){
					if(key2.startsWith("name:"))
						return key2.split(":")[1];
				}
			}
		}
		return null;
	}
	private Date genLastChanged(){
		if(this.lastChanged != null)
			return this.lastChanged;
		if(this.uuid != null){
			if(this.content != null && this.content.contains("changedToAt")){
				for(String key : this.content.split("\\},\\{")){
					if(key.contains("changedToAt")){
						for(String key2 : key.split(",")){
							if(key2.startsWith("changedToAt:")){
								// Drops the entry's trailing character before parsing the epoch
								// milliseconds.
								return new Date(Long.parseLong(key2.substring(0, key2.length()-1).split(":")[1]));
							}
						}
					}
				}
				return null;
			}else
				return null;
		}else{
			// A name-built parser takes the date from a UUID-based lookup, which makes one more
			// request.
			UUIDParser parser = new UUIDParser(getUUID());
			return parser.getLastChanged();
		}
	}
	
	private String getURLContent(String website){
		String contents = "";
		try(BufferedReader in = new BufferedReader(new InputStreamReader(new URL(website).openStream()))){
		String inputLine;
		while ((inputLine = in.readLine()) != null)
			contents += inputLine;
		}catch(Exception ex){}
		return getRightContent(contents);
	}
	private String getRightContent(String str){
		// Strips the outer bracket pair, quotes and newlines.
		str = str.substring(1, str.length()-1);
		str = str.replace("\"", "");
		str = str.replace("\n", "");
		String right = null;
		for(String s : str.split("\\}\\,\\{")){
			// Keeps the last entry that has a name: the current name, with its change time if any.
			if(s.contains("name:")){
				right = s;
			}
		}
		return right;
	}
}
