/*
 * Handles the Clans command and its tab completion, for players only. onCommand answers the help
 * word before the Clans.use permission check, then compares the first argument with localized
 * subcommand words from getMsg and runs one branch. The owner-only branches are delete, rename,
 * set and delete home, invite, kick and pvp; create, leave, accept, deny, home, info and list are
 * open to all. Three collections are taken from Main and shared: delete gets the UUID of an owner
 * who asks to delete, teleport holds players waiting for a delayed home teleport, and request maps
 * an invited player's name to the inviter's name until accept or deny clears it. Unmatched words
 * can be matched to a similar subcommand, which is run again later through performCommand.
 */
package com.LanvoDor.Clans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Commands implements CommandExecutor, TabCompleter{

	Main main;
	FileConfiguration config;
	ClanManager c;
	Messages m;
	/**
	 * UUIDs of owners who ran the delete subcommand; this class only adds to it.
	 */
	List<UUID> delete;
	/**
	 * UUIDs of players with a pending home teleport; an entry blocks a second request until the
	 * delayed task removes it.
	 */
	List<UUID> teleport;
	/**
	 * Invited player name to inviter name; one entry per target, so a newer invite replaces an
	 * older one.
	 */
	HashMap<String, String> request;

	/**
	 * Each Main field is read once, so if Main later replaces one of these objects this instance
	 * keeps the old one.
	 */
	public Commands(Main main){
		this.main = main;
		this.config = main.config;
		this.c = main.c;
		this.m = main.m;
		this.delete = main.delete;
		this.teleport = main.teleport;
		this.request = main.request;
	}
	
	/**
	 * For one argument, offers the localized subcommand words that start with the typed prefix.
	 * For two, it offers names for invite, kick or info. Anything else gets an empty list.
	 */
	@Override
	public List<String> onTabComplete(CommandSender cs, Command cmd, String alias, String[] args) {
		if(!(cs instanceof Player)) return new ArrayList<>();
		Player p = (Player) cs;
		if(cmd.getName().equalsIgnoreCase("Clans")){
			List<String> list= new ArrayList<>();
			if(args.length == 1){
				// Both sides are lower-cased, so "Inv" matches a word "invite".
				for(String key : m.cmds) if(m.getMsg(key, p).toLowerCase().startsWith(args[0].toLowerCase())) list.add(m.getMsg(key, p));
				return list.isEmpty() ? args[0].length() == 0 ? m.cmds : new ArrayList<>() : list;
			}else if(args.length == 2){
				// The second-argument branches pick the subcommand with isSimilar, while onCommand
				// dispatches with equalsIgnoreCase.
				if(m.isSimilar(args[0], m.getMsg("cmd.invite", p))){
					// Lists every online player except the sender who is not in the sender's clan;
					// the text typed in args[1] is not used to filter.
					for(Player online : Bukkit.getOnlinePlayers()) if(!c.isClanMember(online.getName(), c.getClan(p.getName())) && !online.equals(p)) list.add(online.getName());
					return list;
				}else if(m.isSimilar(args[0], m.getMsg("cmd.kick", p))){
					for(String member : c.getClanMembers(c.getClan(p.getName()))) if(member.toLowerCase().startsWith(args[1].toLowerCase())) list.add(member);
					return list.isEmpty() ? args[1].length() == 0 ? c.getClanMembers(c.getClan(p.getName())) : new ArrayList<>() : list;
				}else if(m.isSimilar(args[0], m.getMsg("cmd.info", p))){
					// listClans may return null, so it is checked before iterating.
					if(c.listClans() == null) return list;
					for(String clan : c.listClans()) if(clan.toLowerCase().startsWith(args[1].toLowerCase())) list.add(clan);
					// With nothing typed, every clan is offered, copied into a new list.
					return list.isEmpty() ? args[1].length() == 0 ? new ArrayList<>(c.listClans()) : new ArrayList<>() : list;
				}
			}
		}
		return new ArrayList<>();
	}

	/**
	 * Every path returns true, so Bukkit never prints the plugin.yml usage text; all feedback
	 * comes from the messages sent here.
	 */
	@Override
	public boolean onCommand(final CommandSender cs, Command cmd, String alias, final String[] args) {
		if(!(cs instanceof Player)){
			// The language comes from getLang(cs) because a non-player cannot be passed to the
			// Player overloads.
			cs.sendMessage(m.getMsg("noPlayer", m.getLang(cs)));
			return true;
		}
		final Player p = (Player) cs;
		if(cmd.getName().equalsIgnoreCase("Clans")){
			// cmds is used as the command label in usage lines, messages and the delayed re-run
			// below.
			final String cmds = m.charUp(alias);
			// Help is checked before the permission so anyone can see author, language and
			// version.
			if(args.length != 0 && args[0].equalsIgnoreCase(m.getMsg("cmd.help", p))){
				p.sendMessage(m.getMsg("author", p).replace("%author%", "ExampleAuthor"));
				p.sendMessage(m.getMsg("lang", p).replace("%lang%", m.getLang(p)));
				p.sendMessage(m.getMsg("version", p).replace("%version%", main.getDescription().getVersion()));
				return true;
			}
			if(!c.hasPermission("Clans.use", p)){
				p.sendMessage(m.getMsg("noPerm", p));
				return true;
			}
			// With no arguments, prints the subcommand descriptions: red (§c) for owner-only ones,
			// gold (§6) for those any player may use.
			if(args.length == 0){
				p.sendMessage(m.getMsg("cmds", p));
				p.sendMessage("§c"+m.getDesc("cmd.del", cmds, p));
				p.sendMessage("§c"+m.getDesc("cmd.ren", cmds, p));
				p.sendMessage("§c"+m.getDesc("cmd.sethome", cmds, p));
				p.sendMessage("§c"+m.getDesc("cmd.delhome", cmds, p));
				p.sendMessage("§c"+m.getDesc("cmd.invite", cmds, p));
				p.sendMessage("§c"+m.getDesc("cmd.kick", cmds, p));
				p.sendMessage("§c"+m.getDesc("cmd.pvp", cmds, p));
				p.sendMessage("§6"+m.getDesc("cmd.create", cmds, p));
				p.sendMessage("§6"+m.getDesc("cmd.leave", cmds, p));
				p.sendMessage("§6"+m.getDesc("cmd.accept", cmds, p));
				p.sendMessage("§6"+m.getDesc("cmd.deny", cmds, p));
				p.sendMessage("§6"+m.getDesc("cmd.home", cmds, p));
				p.sendMessage("§6"+m.getDesc("cmd.info", cmds, p));
				p.sendMessage("§6"+m.getDesc("cmd.list", cmds, p));
				p.sendMessage("§7(§3"+m.getDesc("cmd.help", cmds, p)+"§7)");
				return true;
				// Only Owner	
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.del", p))){
				// Each owner branch checks ownership first, so a non-owner gets noOwner even with
				// a wrong argument count.
				if(!c.isClanOwner(p.getName())){
					p.sendMessage(m.getMsg("noOwner", p));
					return true;
				}
				if(args.length != 1){
					p.sendMessage(m.getUsage("cmd.del", cmds, p));
					return true;
				}
				p.sendMessage(m.getMsg("del", p));
				// The contains check keeps a UUID at most once when del is repeated.
				if(!delete.contains(p.getUniqueId()))delete.add(p.getUniqueId());
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.ren", p))){
				if(!c.isClanOwner(p.getName())){
					p.sendMessage(m.getMsg("noOwner", p));
					return true;
				}
				if(args.length != 2){
					p.sendMessage(m.getUsage("cmd.ren", cmds, p));
					return true;
				}
				// & becomes § so stripColor also removes &-style codes, and dots are dropped:
				// "&aMy.Clan" becomes "§aMyClan", then "MyClan".
				String clan = ChatColor.stripColor(args[1].replace("&", "§").replace(".", ""));
				if(c.containsClan(clan)){
					p.sendMessage(m.getMsg("clanExists", p).replace("%clan%", c.getRightClan(clan)));
					return true;
				}
				// The 25-character limit is measured after cleaning, so colour codes and dots
				// don't count.
				if(clan.length() > 25){
					p.sendMessage(m.getMsg("clanNameTooLong", p));
					return true;
				}
				c.renameClan(c.getClan(p.getName()), clan);
				p.sendMessage(m.getMsg("ren", p).replace("%clan%", clan));

			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.sethome", p))){
				if(!c.isClanOwner(p.getName())){
					p.sendMessage(m.getMsg("noOwner", p));
					return true;
				}
				if(args.length != 1){
					p.sendMessage(m.getUsage("cmd.sethome", cmds, p));
					return true;
				}
				c.setHome(c.getClan(p.getName()), p.getLocation());
				p.sendMessage(m.getMsg("sethome", p));
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.delhome", p))){
				if(!c.isClanOwner(p.getName())){
					p.sendMessage(m.getMsg("noOwner", p));
					return true;
				}
				if(args.length != 1){
					p.sendMessage(m.getUsage("cmd.delhome", cmds, p));
					return true;
				}
				if(!c.hasHome(c.getClan(p.getName()))){
					p.sendMessage(m.getMsg("noClanHome", p));
					return true;
				}
				c.delHome(c.getClan(p.getName()));
				p.sendMessage(m.getMsg("delhome", p));
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.invite", p))){
				if(!c.isClanOwner(p.getName())){
					p.sendMessage(m.getMsg("noOwner", p));
					return true;
				}
				if(args.length != 2){
					p.sendMessage(m.getUsage("cmd.invite", cmds, p));
					return true;
				}
				Player t = Bukkit.getPlayer(args[1]);
				if(t != null && t.isOnline()){
					if(t == p){
						p.sendMessage(m.getMsg("invite.notSelf", p));
						return true;
					}
					
					// The invite does not check whether the target is already in a clan; that is
					// checked when accepting.
					request.put(t.getName(), p.getName());
					p.sendMessage(m.getMsg("invite.sent", p).replace("%player%", t.getName()));
					t.sendMessage(m.getMsg("invite.recieved", t).replace("%player%", p.getName()).replace("%clan%", c.getClan(p.getName())));
					t.sendMessage(m.getMsg("invite.recieved2", t).replace("%cmd%", cmds));
				}else{
					p.sendMessage(m.getMsg("playerNotOnline", p).replace("%player%", args[1]));
					return true;
				}
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.kick", p))){
				if(!c.isClanOwner(p.getName())){
					p.sendMessage(m.getMsg("noOwner", p));
					return true;
				}
				if(args.length != 2){
					p.sendMessage(m.getUsage("cmd.kick", cmds, p));
					return true;
				}
				// The kick works on the typed name, so offline members can be removed; only an
				// online member is told.
				String s = args[1];
				if(s.equalsIgnoreCase(p.getName())){
					p.sendMessage(m.getMsg("kick.notSelf", p));
					return true;
				}
				if(!c.isClanMember(s, c.getClan(p.getName()))){
					p.sendMessage(m.getMsg("playerNotInClan", p).replace("%player%", s));
					return true;
				}
				c.removeClanMember(c.getClan(p.getName()), s);
				p.sendMessage(m.getMsg("kick.kicked", p).replace("%player%", s));
				Player t = Bukkit.getPlayer(s);
				if(t != null && t.isOnline()) t.sendMessage(m.getMsg("kick.kicked2", t).replace("%player%", p.getName()).replace("%clan%", c.getClan(p.getName())));
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.pvp", p))){
				if(!c.isClanOwner(p.getName())){
					p.sendMessage(m.getMsg("noOwner", p));
					return true;
				}
				if(args.length != 1){
					p.sendMessage(m.getUsage("cmd.pvp", cmds, p));
					return true;
				}
				// Toggles first, then reads the new state to choose the message.
				String clan = c.getClan(p.getName());
				c.togglePvP(clan);
				p.sendMessage(c.isPvPAllowed(clan) ? m.getMsg("pvp.enabled", p) : m.getMsg("pvp.disabled", p));
				// All Players
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.create", p))){
				if(args.length != 2){
					p.sendMessage(m.getUsage("cmd.create", cmds, p));
					return true;
				}
				String clan = ChatColor.stripColor(args[1].replace("&", "§").replace(".", ""));
				// Creation is refused if the player owns a clan, is a member, the name is taken or
				// the name is too long, in that order.
				if(c.isClanOwner(p.getName())){
					p.sendMessage(m.getMsg("hasClan", p));
					return true;
				}
				if(c.isClanMember(p.getName())){
					p.sendMessage(m.getMsg("isInClan", p));
					return true;
				}
				if(c.containsClan(clan)){
					p.sendMessage(m.getMsg("clanExists", p).replace("%clan%", c.getRightClan(clan)));
					return true;
				}
				if(clan.length() > 25){
					p.sendMessage(m.getMsg("clanNameTooLong", p));
					return true;
				}
				c.createClan(clan, p.getName());
				p.sendMessage(m.getMsg("clanCreated", p).replace("%clan%", clan));
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.leave", p))){
				if(args.length != 1){
					p.sendMessage(m.getUsage("cmd.leave", cmds, p));
					return true;
				}
				// Owners cannot leave; the message points them to the command, presumably to
				// delete instead.
				if(c.isClanOwner(p.getName())){
					p.sendMessage(m.getMsg("leave.isOwner", p).replace("%cmd%", cmds));
					return true;
				}
				if(c.isClanMember(p.getName())){
					// Clan and owner are looked up before removeClanMember runs, while the player
					// is still a member.
					p.sendMessage(m.getMsg("leave.left", p).replace("%clan%", c.getClan(p.getName())));
					Player t = Bukkit.getPlayer(c.getClanOwner(c.getClan(p.getName())));
					if(t != null && t.isOnline()) t.sendMessage(m.getMsg("leave.left2", t).replace("%player%", p.getName()));
					c.removeClanMember(c.getClan(p.getName()), p.getName());
				}else{
					p.sendMessage(m.getMsg("notInClan", p));
					return true;
				}

			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.accept", p))){
				if(args.length != 1){
					p.sendMessage(m.getUsage("cmd.accept", cmds, p));
					return true;
				}
				// The clan joined is the inviter's clan at accept time, not at invite time.
				if(request.containsKey(p.getName())){
					if(c.isInClan(p.getName())){
						p.sendMessage(m.getMsg("isInClan", p));
						return true;
					}
					c.addClanMember(c.getClan(request.get(p.getName())), p.getName());
					// The request is removed only on success; an "isInClan" refusal leaves it in
					// place.
					request.remove(p.getName());
					p.sendMessage(m.getMsg("invite.joined", p).replace("%clan%", c.getClan(p.getName())));
					Player t = Bukkit.getPlayer(c.getClanOwner(c.getClan(p.getName())));
					if(t != null && t.isOnline()) t.sendMessage(m.getMsg("invite.joined2", t).replace("%player%", p.getName()));
				}else{
					p.sendMessage(m.getMsg("noInvite", p));
					return true;
				}
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.deny", p))){
				if(args.length != 1){
					p.sendMessage(m.getUsage("cmd.deny", cmds, p));
					return true;
				}
				if(request.containsKey(p.getName())){
					// The inviter's clan and owner are looked up before the request entry is
					// removed.
					p.sendMessage(m.getMsg("invite.denied", p).replace("%clan%", c.getClan(request.get(p.getName()))));
					Player t = Bukkit.getPlayer(c.getClanOwner(c.getClan(request.get(p.getName()))));
					if(t != null && t.isOnline()) t.sendMessage(m.getMsg("invite.denied2", t).replace("%player%", p.getName()));
					request.remove(p.getName());
				}else{
					p.sendMessage(m.getMsg("noInvite", p));
					return true;
				}
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.home", p))){
				if(args.length != 1){
					p.sendMessage(m.getUsage("cmd.home", cmds, p));
					return true;
				}
				if(!c.isInClan(p.getName())){
					p.sendMessage(m.getMsg("notInClan", p));
					return true;
				}
				if(!c.hasHome(c.getClan(p.getName()))){
					p.sendMessage(m.getMsg("home.noHome", p));
					return true;
				}
				// A repeated request while one is pending sends nothing and reaches the final
				// return.
				if(!teleport.contains(p.getUniqueId())){
					teleport.add(p.getUniqueId());
					// clan-home-delay is in seconds; at 20 ticks per second, a delay of 5 becomes
					// 100 ticks.
					p.sendMessage(m.getMsg("home.teleport", p).replace("%time%", config.getInt("clan-home-delay")+""));
					Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

						@Override
						public void run() {
							// Checking the set again lets an entry removed before the task runs
							// stop the teleport; the home is read at run time, so a home moved
							// meanwhile is used.
							if(teleport.contains(p.getUniqueId())){
								p.teleport(c.getHome(c.getClan(p.getName())));
								teleport.remove(p.getUniqueId());
								p.sendMessage(m.getMsg("home.teleported", p));
							}
						}
					}, 20*config.getInt("clan-home-delay"));
					return true;
				}
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.info", p))){
				if(args.length > 2){
					p.sendMessage(m.getUsage("cmd.info", cmds, p));
					return true;
				}
				// With a name given, the clan must exist; getRightClan gives the spelling shown.
				if(args.length != 1 && !c.containsClan(args[1])){
					p.sendMessage(m.getMsg("clanNotExists", p).replace("%clan%", args[1]));
					return true;
				}
				String clan = "";
				String owner = "";
				String member = "";
				if(args.length == 1){
					if(!c.isInClan(p.getName())){
						p.sendMessage(m.getMsg("notInClan", p));
						return true;
					}
					clan = c.getClan(p.getName());
				}else if(args.length == 2){
					clan = c.getRightClan(args[1]);
				}
				owner = c.getClanOwner(clan);
				List<String> members = c.getClanMembers(clan);
				// Each member adds "§7, §6Name"; substring(4) drops the first "§7, ", so members A
				// and B become "§6A§7, §6B".
				for(String cMember : c.getClanMembers(clan)) member = member + "§7, §6"+cMember;
				if(!member.isEmpty()) member = member.substring(4);
				p.sendMessage(m.getMsg("info.info", p));
				p.sendMessage(m.getMsg("info.name", p).replace("%clan%", clan));
				p.sendMessage(m.getMsg("info.owner", p).replace("%owner%", owner));
				p.sendMessage(m.getMsg("info.clan-home."+(c.hasHome(clan) ? "yes" : "no"), p));
				p.sendMessage(m.getMsg("info.pvp."+(c.isPvPAllowed(clan) ? "yes" : "no"), p));
				p.sendMessage(m.getMsg("info.kills", p).replace("%kills%", c.getKills(clan)+""));
				p.sendMessage(m.getMsg("info.deaths", p).replace("%deaths%", c.getDeaths(clan)+""));
				p.sendMessage(m.getMsg("info.kdr", p).replace("%kdr%", c.getKDr(clan)+""));
				p.sendMessage(m.getMsg("info.member", p).replace("%count%", members.size()+""));
				if(members.size() != 0) p.sendMessage(member);
			}else if(args[0].equalsIgnoreCase(m.getMsg("cmd.list", p))){
				// listClans may return null, which counts as zero clans.
				int size = c.listClans() == null ? 0 : c.listClans().size();
				p.sendMessage(m.getMsg("list.clans", p).replace("%count%", size+""));
				if(size == 0) return true;
				String clans = "";
				for(String clan : c.listClans()) clans = clans + "§7, §6"+clan;
				// Same trim as in info: removes the leading "§7, " before the first clan.
				clans = clans.substring(4);
				p.sendMessage(clans);
			}else{
				// The first key in m.cmds whose word isSimilar to args[0] is suggested, and after
				// 25 ticks the command is run again with that word in place of the mistyped one.
				if(config.getBoolean("similar-cmd-suggestions")){
					for(final String key : m.cmds){
						final String msg = m.getMsg(key, p);
						if(m.isSimilar(args[0], msg)){
							p.sendMessage(m.getMsg("cmdSuggestion", p).replace("%usage%", m.getMsg(key+".usage", p)).replace("%cmd%", cmds));
							// re-run the command with the suggested subcommand after a short delay
							new BukkitRunnable() {
								
								@Override
								public void run() {
									StringBuilder sb = new StringBuilder();
									// Starting at 1 keeps every argument after the mistyped word;
									// "invte Bob" is re-run as the matched word followed by "
									// Bob".
									for(int i = 1; i < args.length; i++) sb.append(" "+args[i]);
									p.performCommand(cmds+" "+m.getMsg(key, p)+sb.toString());
								}
							}.runTaskLater(main, 25l);
							return true;
						}
					}
				}
				// Also reached when suggestions are off or no word is similar.
				p.sendMessage(m.getMsg("unknownCmd", p).replace("%cmd%", cmds));
				return true;
			}
		}
		// Reached after most branches that finished without an early return.
		return true;
	}

}
