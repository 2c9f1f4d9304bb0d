/*
 * Serves made-up profiles from a local ProfileService, points UUIDParser at it through the
 * clans.profile-api system property, and checks lookups by name and by UUID.
 */
package com.LanvoDor.Clans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import profiles.ProfileService;

class UUIDParserTest {
	@Test
	void looksUpByNameAndByUuid() throws Exception {
		ProfileService service = new ProfileService(0);
		UUID bob = UUID.fromString("0f3a9c2e-5b7d-4e1f-9a2b-3c4d5e6f7a8b");
		UUID carl = UUID.fromString("a1b2c3d4-e5f6-4a7b-8c9d-0e1f2a3b4c5d");
		// Later names are given as name@milliseconds, and the last one is the current name with
		// its change time, as the asserts show: Robert, then Bob at 1500000000000.
		service.add(bob, "Robert", "Bob@1500000000000");
		service.add(carl, "Carl", "Karl@1600000000000");
		UUID steve = UUID.fromString("11111111-2222-4333-8444-555555555555");
		UUID ann = UUID.fromString("21111111-2222-4333-8444-555555555555");
		service.add(steve, "Steve");
		service.add(ann, "Ann", "Bea@1500000000000", "Cid@1600000000000");
		System.setProperty("clans.profile-api", service.getAddress());
		try {
			// Lower-case bob finds the profile whose current name is Bob.
			UUIDParser byName = new UUIDParser("bob");
			assertEquals(bob, byName.getUUID());
			assertEquals("Bob", byName.getName());
			assertEquals(new Date(1500000000000L), byName.getLastChanged());
			UUIDParser byUuid = new UUIDParser(carl);
			assertEquals(carl, byUuid.getUUID());
			assertEquals("Karl", byUuid.getName());
			assertEquals(new Date(1600000000000L), byUuid.getLastChanged());
			// never renamed: the bare name and no date
			UUIDParser unchanged = new UUIDParser("Steve");
			assertEquals("Steve", unchanged.getName());
			assertEquals(null, unchanged.getLastChanged());
			// renamed twice: the current name and its date
			UUIDParser twice = new UUIDParser(ann);
			assertEquals("Cid", twice.getName());
			assertEquals(new Date(1600000000000L), twice.getLastChanged());
		} finally {
			// Stops the service even when an assert fails.
			service.stop();
		}
	}
}
