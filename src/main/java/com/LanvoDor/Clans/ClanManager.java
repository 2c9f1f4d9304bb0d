/*
 * Keeps clans in a shared YAML configuration under "Clans.<name>". Each clan holds an Owner, a
 * Member list, Home coordinates, a PvP flag and Kills/Deaths counts. Membership queries scan every
 * clan key in that section. Each method that changes data edits the in-memory configuration and
 * then calls saveClans to write it to disk. Name checks mostly ignore case, while paths are built
 * from the exact string passed in, and getRightClan returns the spelling actually stored.
 */
package com.LanvoDor.Clans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class ClanManager {

	/**
	 * Captures the object in Main.clans when the manager is created; saveClans writes Main.clans
	 * itself, so edits here reach disk only while both refer to the same configuration.
	 */
	FileConfiguration clans = Main.clans;

	public void setHome(String clan, Location loc) {
		clans.set("Clans." + clan + ".Home.Welt", loc.getWorld().getName());
		clans.set("Clans." + clan + ".Home.X", loc.getX());
		clans.set("Clans." + clan + ".Home.Y", loc.getY());
		clans.set("Clans." + clan + ".Home.Z", loc.getZ());
		clans.set("Clans." + clan + ".Home.Pitch", loc.getPitch());
		clans.set("Clans." + clan + ".Home.Yaw", loc.getYaw());
		saveClans();
	}

	public Location getHome(String clan) {
		// containsClan accepts any casing, but the Home paths use the name exactly as given.
		if(containsClan(clan) && clans.contains("Clans." + clan + ".Home.Welt")) {
			// Bukkit.getWorld returns null when no loaded world has the stored name, so the
			// returned Location can then have no world.
			World w = Bukkit.getWorld(clans.getString("Clans." + clan + ".Home.Welt"));
			double x = clans.getDouble("Clans." + clan + ".Home.X");
			double y = clans.getDouble("Clans." + clan + ".Home.Y");
			double z = clans.getDouble("Clans." + clan + ".Home.Z");
			float p = (float) clans.getDouble("Clans." + clan + ".Home.Pitch");
			float yaw = (float) clans.getDouble("Clans." + clan + ".Home.Yaw");
			// The Location constructor takes yaw before pitch, the reverse of the local variable
			// order above.
			return new Location(w, x, y, z, yaw, p);
		} else
			return null;
	}

	public boolean hasHome(String clan) {
		return clans.contains("Clans." + clan + ".Home.Welt");
	}

	@SuppressWarnings("deprecation")
	public boolean isInClan(String p) {
		if(isClanMember(p) || isClanOwner(p))
			return true;
		else
			return false;
	}

	@SuppressWarnings("deprecation")
	public boolean isClanOwner(String p) {
		if(listClans() != null)
			for(String clan : listClans())
				if(clans.getString("Clans." + clan + ".Owner").equalsIgnoreCase(p)) 
					return true;
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public boolean isClanOwner(String p, String clan) {
		if(listClans() != null)
			for(String c : listClans())
				if(c.equalsIgnoreCase(clan) && clans.getString("Clans." + c + ".Owner").equalsIgnoreCase(p))
					return true;
		return false;
	}

	@SuppressWarnings("deprecation")
	public boolean isClanMember(String p) {
		if(listClans() != null)
			for(String clan : listClans())
				if(clans.getStringList("Clans." + clan + ".Member").contains(p)) 
					return true;
		return false;
	}

	@SuppressWarnings("deprecation")
	public boolean isClanMember(String p, String clan) {
		if(listClans() != null)
			for(String c : listClans())
				if(c.equalsIgnoreCase(clan) && clans.getStringList("Clans." + c + ".Member").contains(p)) 
					return true;
		return false;
	}
	
	public boolean containsClan(String clan) {
		// Removing colour codes lets a formatted name match its plain stored key.
		clan = ChatColor.stripColor(clan.toLowerCase());
		if(listClans() != null)
			for(String c : listClans())
				if(c.equalsIgnoreCase(clan))
					return true;
		return false;
	}

	/**
	 * Returns the stored key, e.g. "dragons" yields "Dragons" when that is the key in the file.
	 */
	public String getRightClan(String clanName) {
		if(listClans() != null)
			for(String clan : listClans())
				if(clan.equalsIgnoreCase(clanName))
					return clan;
		return null;
	}

	public void createClan(String clanName, String p) {
		clans.set("Clans." + clanName + ".Owner", p);
		// Starts with an empty list so the Member path exists for later reads.
		clans.set("Clans." + clanName + ".Member", new ArrayList<String>());
		saveClans();
	}

	public void deleteClan(String clanName) {
		// Setting the section to null removes the whole clan: owner, members, home, PvP and
		// counts.
		clans.set("Clans." + clanName, null);
		saveClans();
	}

	@SuppressWarnings("deprecation")
	public String getClan(String p) {
		if(listClans() == null)
			return null;
		// Returns the first clan in key order where the name is the owner (any case) or a member
		// (exact case).
		for(String clan : listClans())
			if(clans.getString("Clans." + clan + ".Owner").equalsIgnoreCase(p) || clans.getStringList("Clans." + clan + ".Member").contains(p))
				return clan;
		return null;
	}

	public String getClanOwner(String clan) {
		if(containsClan(clan))
			return clans.getString("Clans." + clan + ".Owner");
		return null;
	}

	@SuppressWarnings("deprecation")
	public List<String> getClanMembers(String clan) {
		if(containsClan(clan)) {
			List<String> p = clans.getStringList("Clans." +clan + ".Member");
			// Sorts the list in place, writes it back and saves, so even a read call rewrites the
			// file; an empty list is returned without saving.
			if(p.size() != 0) {
				Collections.sort(p);
				clans.set("Clans." + clan + ".Member", p);
				saveClans();
			}
			return p;
		} else
			return null;
	}

	@SuppressWarnings("deprecation")
	public void addClanMember(String clan, String p) {
		// getClanMembers returns null for an unknown clan, so the clan must exist; a name already
		// listed is not added again, but the list is still saved.
		List<String> members = getClanMembers(clan);
		if(!members.contains(p))
			members.add(p);
		clans.set("Clans." + clan + ".Member", members);
		saveClans();
	}

	@SuppressWarnings("deprecation")
	public void removeClanMember(String clan, String p) {
		List<String> members = getClanMembers(clan);
		// Removes the first exact match; an absent name leaves the list unchanged.
		members.remove(p);
		clans.set("Clans." + clan + ".Member", members);
		saveClans();
	}

	public boolean hasPermission(String perm, Player p) {
		return p.hasPermission(perm);
	}

	/**
	 * Moves the whole section, so owner, members, home, PvP and the counts go with the clan.
	 */
	public void renameClan(String oldName, String newName) {
		clans.set("Clans." + newName, clans.getConfigurationSection("Clans." + oldName));
		// The old path is cleared only after the new one is set, so the data is not lost.
		clans.set("Clans." + oldName, null);
		saveClans();
	}

	public void delHome(String clan) {
		clans.set("Clans." + clan + ".Home", null);
		saveClans();
	}

	public void togglePvP(String clan) {
		// A missing flag reads as false, so the first toggle enables PvP.
		clans.set("Clans." + clan + ".PvP", !isPvPAllowed(clan));
		saveClans();
	}

	/** PvP between members is off until the owner toggles it. */
	public boolean isPvPAllowed(String clan) {
		return clans.getBoolean("Clans." + clan + ".PvP");
	}

	public void addKill(String clan) {
		// A missing count reads as 0, so the first kill stores 1.
		clans.set("Clans." + clan + ".Kills", getKills(clan) + 1);
		saveClans();
	}

	public void addDeath(String clan) {
		clans.set("Clans." + clan + ".Deaths", getDeaths(clan) + 1);
		saveClans();
	}

	public int getKills(String clan) {
		return clans.getInt("Clans." + clan + ".Kills");
	}

	public int getDeaths(String clan) {
		return clans.getInt("Clans." + clan + ".Deaths");
	}

	/**
	 * Kills per death, rounded to two places; the kills where there is no death.
	 */
	public double getKDr(String clan) {
		if(getDeaths(clan) == 0)
			return getKills(clan);
		// The 100.0 forces floating-point division, e.g. 7 kills over 3 deaths gives 700/3 =
		// 233.33, rounded to 233, then 2.33.
		return Math.round(100.0 * getKills(clan) / getDeaths(clan)) / 100.0;
	}

	public Set<String> listClans() {
		// Null means no clan has been created yet, and callers check for it before iterating;
		// getKeys(false) yields only the clan names.
		if(clans.getConfigurationSection("Clans") != null)
			return clans.getConfigurationSection("Clans").getKeys(false);
		else
			return null;
	}

	public void saveClans() {
		try {
			Main.clans.save(Main.file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
