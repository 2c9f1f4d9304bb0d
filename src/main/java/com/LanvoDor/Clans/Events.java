/*
 * Keeps clan state in step with server events: counts kills and deaths per clan, drops pending
 * home teleports when a listed player changes position or is in a damage event, blocks hits
 * between members of a clan that disallows PvP, and sends prefixed chat only to clan members. Chat
 * also answers a pending clan deletion. The delete and teleport lists and the request map are the
 * same objects Main holds, so removals here are seen by Main's other code.
 */
package com.LanvoDor.Clans;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Events implements Listener{
	Main main;
	FileConfiguration config;
	ClanManager clans;
	Messages messages;
	List<UUID> delete;
	List<UUID> teleport;
	HashMap<String, String> request;

	/**
	 * Captures Main's fields once, so Main must set them before this runs; later reassignment in
	 * Main is not seen here.
	 */
	public Events(Main main) {
		this.main = main;
		this.config = main.config;
		this.clans = main.c;
		this.messages = main.m;
		this.delete = main.delete;
		this.teleport = main.teleport;
		this.request = main.request;
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e){
		Player p = e.getEntity();
		// getKiller is null for non-player deaths, so those count nothing; otherwise the victim's
		// and killer's clans are updated independently, even when they are the same clan.
		if(p.getKiller() instanceof Player){
			Player k = p.getKiller();
			if(clans.isInClan(p.getName()))
				clans.addDeath(clans.getClan(p.getName()));
			if(clans.isInClan(k.getName()))
				clans.addKill(clans.getClan(k.getName()));
		}
	}
	@EventHandler
	public void onAttack(EntityDamageByEntityEvent e){
		// Damage already cancelled elsewhere neither cancels teleports nor triggers the PvP check.
		if(e.isCancelled())return;
		if(e.getEntity() instanceof Player){
			Player p1 = (Player)e.getEntity();
			// Any damage, including from mobs, cancels the victim's pending teleport.
			if(teleport.contains(p1.getUniqueId())){
				teleport.remove(p1.getUniqueId());
				p1.sendMessage(messages.getMsg("home.teleportCancelled", p1));
			}
			if(e.getDamager() instanceof Player){
				Player p2 = (Player)e.getDamager();
				if(teleport.contains(p2.getUniqueId())){
					teleport.remove(p2.getUniqueId());
					p2.sendMessage(messages.getMsg("home.teleportCancelled", p2));
				}
			}
			if((e.getEntity() instanceof Player) && (e.getDamager() instanceof Player)){
				Player p = (Player)e.getEntity();
				Player p2 = (Player)e.getDamager();
				if(clans.isInClan(p.getName()) && clans.isInClan(p2.getName())){
					String clan1 = clans.getClan(p.getName());
					String clan2 = clans.getClan(p2.getName());
					// Only hits inside one clan are blocked; players of different clans can always
					// fight.
					if(clan1.equals(clan2) && !clans.isPvPAllowed(clan1)){
						e.setCancelled(true);
						p2.sendMessage(messages.getMsg("pvp.noPvP", p2));
					}
				}
			}
		}
	}
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		Player p = e.getPlayer();
		if(teleport.contains(p.getUniqueId())){
			// only looking around keeps the teleport; any change of position counts as walking
			if(e.getFrom().getX() != e.getTo().getX() || e.getFrom().getY() != e.getTo().getY() || e.getFrom().getZ() != e.getTo().getZ()){
				teleport.remove(p.getUniqueId());
				p.sendMessage(messages.getMsg("home.teleportCancelled", p));
			}
		}
	}
	@EventHandler
	public void onLeave(PlayerQuitEvent e){
		UUID u = e.getPlayer().getUniqueId();
		// Clearing these on quit stops a rejoining player from inheriting a pending deletion,
		// teleport or request.
		delete.remove(u);
		teleport.remove(u);
		request.remove(e.getPlayer().getName());
	}
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		if(e.isCancelled())return;
		Player p = e.getPlayer();
		String msg = e.getMessage();
		if(clans.isInClan(p.getName())){
			String clan = clans.getClan(p.getName());
			msg = msg.replace("%clan%", clan);
			e.setMessage(msg);
			e.setFormat(e.getFormat().replace("%clan%", clan));
			// The prefix test uses colour-stripped text; with prefix "!", "!hi" becomes clan chat
			// carrying "hi", while "!" alone goes to normal chat.
			if(ChatColor.stripColor(msg).startsWith(config.getString("clan-chat.prefix")) && ChatColor.stripColor(msg).length() != 1){
				e.setCancelled(true);
				String type = clans.isClanOwner(p.getName()) ? "owner" : "member";
				String format = config.getString("clan-chat.format-" + type);
				msg = msg.substring(config.getString("clan-chat.prefix").length());
				for(; msg.startsWith(" "); msg = msg.substring(1));
				if(msg.length() > 100)
					msg = msg.substring(0, 100);
				// Codes starting with & become colours before %message% is inserted, so a player's
				// own & stays literal.
				format = format.replace("%clan%", clan).replace("%player%", p.getName()).replace("&", "§").replace("%message%", msg);
				for(String memberName : clans.getClanMembers(clan)){
					Player member = Bukkit.getPlayer(memberName);
					if(member != null && member.isOnline())
						member.sendMessage(format);
				}
				// The owner is messaged separately from the member list.
				Player owner = Bukkit.getPlayer(clans.getClanOwner(clan));
				if(owner != null && owner.isOnline())
					owner.sendMessage(format);
				// Returning here leaves any pending deletion waiting for a later message.
				return;
			}else{
				// §r resets the prefix's formatting before the server's own format.
				String format = config.getString("chat-format-prefix").replace("&", "§") + "§r" + e.getFormat().replace("&", "§");
				format = format.replace("%clan%", clan);
				if(msg.length() > 100)
					e.setMessage(msg.substring(0, 100));
				e.setFormat(format);
			}
		}
		// The next normal message always consumes a pending deletion; only the localized "yes", in
		// any case, deletes the clan.
		if(delete.contains(p.getUniqueId())){
			delete.remove(p.getUniqueId());
			e.setCancelled(true);
			if(msg.equalsIgnoreCase(messages.getMsg("yes", p))){
				clans.deleteClan(clans.getClan(p.getName()));
				p.sendMessage(messages.getMsg("del.deleted", p));
			}else{
				p.sendMessage(messages.getMsg("del.cancelled", p));
			}
		}
	}
	@EventHandler
	public void onCmd(PlayerCommandPreprocessEvent e){
		Player p = e.getPlayer();
		// Commands get %clan% replaced before they run.
		if(clans.isInClan(p.getName()))
			e.setMessage(e.getMessage().replace("%clan%", clans.getClan(p.getName())));
	}
}
