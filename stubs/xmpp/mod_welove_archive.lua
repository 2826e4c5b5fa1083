-- Chat server stand-in (see prosody.cfg.lua): hands each chat message between members of this
-- host to the backend stand-in (option welove_archive_url) as a form post with from, to, body and
-- stamp (seconds since 1970, with milliseconds) and seq (counting up), by which the backend keeps
-- the order they came in.
local http = require "net.http";
local jid_split = require "util.jid".split;
local now = require "util.time".now;

local url = module:get_option_string("welove_archive_url");
local seq = 0;

local function archive(event)
	local stanza = event.stanza;
	if stanza.attr.type ~= "chat" then return; end
	local body = stanza:get_child_text("body");
	local from = jid_split(stanza.attr.from or "");
	local to = jid_split(stanza.attr.to or "");
	if not body or not from or not to then return; end
	seq = seq + 1;
	http.request(url, {
		method = "POST";
		headers = { ["Content-Type"] = "application/x-www-form-urlencoded" };
		body = http.formencode({ from = from, to = to, body = body, stamp = string.format("%.3f", now()), seq = tostring(seq) });
	}, function (_, code)
		if code ~= 200 then
			module:log("warn", "backend did not take the message from %s to %s (%s)", from, to, tostring(code));
		end
	end);
end

module:hook("message/bare", archive, 1);
module:hook("message/full", archive, 1);
