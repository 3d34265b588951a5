#!/usr/bin/env python3
"""A stand-in for an Xtream Codes panel, for the app's tests and for trying the app by hand.

Serves, from catalog.json and media/ beside this file, what the app asks of a panel:
  /player_api.php?username&password&action=...   (the actions the app sends)
  /get.php?username&password&type=m3u_plus&output=ts|m3u8   (the live list as M3U)
  /live/U/P/ID.ts|m3u8, /movie/U/P/ID.EXT, /series/U/P/ID.EXT   (small real media files)
  /img/NAME.png   (a plain one-colour placeholder picture for any NAME)
  any other file of this folder as it is ({BASE} in text files becomes http://host:port).
Prints "READY <port>" once listening and "REQ <method> <path> ua=<User-Agent> ref=<Referer>" per request.
Usage: python3 stubs/xtream_stub.py [--port 8089] [--host 127.0.0.1] [--user demo] [--pass demo] [--block-get]
"""
import argparse
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
TYPES = {"ts": "video/mp2t", "mp4": "video/mp4", "mkv": "video/x-matroska", "png": "image/png",
         "m3u8": "application/vnd.apple.mpegurl", "json": "application/json"}
TEXT = ("m3u", "m3u8", "txt", "json", "md")


def png(name, w=64, h=64):
    """A PNG of one solid colour, the colour taken from the name."""
    c = zlib.crc32(name.encode()) & 0xFFFFFF
    row = b"\x00" + bytes([c >> 16, (c >> 8) & 255, c & 255]) * w

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def handle(self):
        try:
            super().handle()
        except (BrokenPipeError, ConnectionResetError):
            pass

    def do_HEAD(self):
        self.do_GET(head=True)

    def do_GET(self, head=False):
        self.head = head
        print(f"REQ {self.command} {self.path} ua={self.headers.get('User-Agent', '-')} "
              f"ref={self.headers.get('Referer', '-')}", flush=True)
        u = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        self.base = "http://" + self.headers.get("Host", "%s:%d" % self.server.server_address[:2])
        parts = u.path.strip("/").split("/")
        if u.path == "/player_api.php":
            self.api(q)
        elif u.path == "/get.php":
            self.get_php(q)
        elif len(parts) == 4 and parts[0] in ("live", "movie", "series"):
            self.stream(*parts)
        elif len(parts) == 2 and parts[0] == "img" and parts[1].endswith(".png"):
            self.send(200, "image/png", png(parts[1]))
        else:
            self.file(u.path)

    def send(self, code, ctype, body, extra=()):
        if isinstance(body, str):
            body = body.encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in extra:
            self.send_header(k, v)
        self.end_headers()
        if not self.head:
            self.wfile.write(body)

    def json(self, obj, code=200):
        self.send(code, "application/json", json.dumps(obj).replace("{BASE}", self.base))

    def authed(self, user, pw):
        return user == ARGS.user and pw == ARGS.pw

    def api(self, q):
        if not self.authed(q.get("username"), q.get("password")):
            return self.json({"user_info": {"auth": 0}}, 401)
        act = q.get("action", "")
        if act in ("get_live_categories", "get_live_streams", "get_vod_categories",
                   "get_vod_streams", "get_series_categories"):
            return self.json(CAT[act[4:]])
        if act == "get_series":
            return self.json(CAT["series"])
        if act == "get_vod_info":
            s = next((s for s in CAT["vod_streams"] if str(s["stream_id"]) == q.get("vod_id")), None)
            if s is None:
                return self.json({"info": [], "movie_data": []})
            info = dict(s, movie_image=s["stream_icon"], backdrop_path=[s["stream_icon"]],
                        **CAT["vod_info"][str(s["stream_id"])])
            data = {k: s[k] for k in ("stream_id", "name", "added", "category_id", "container_extension")}
            return self.json({"info": info, "movie_data": data})
        if act == "get_series_info":
            sid = q.get("series_id", "")
            s = next((s for s in CAT["series"] if str(s["series_id"]) == sid), None)
            if s is None:
                return self.json({"seasons": [], "info": [], "episodes": []})
            eps = CAT["episodes"][sid]
            seasons = [{"season_number": int(n), "name": "Season %s" % n, "episode_count": len(e),
                        "cover": s["cover"]} for n, e in eps.items()]
            return self.json({"seasons": seasons, "info": s, "episodes": eps})
        if act == "":
            return self.json({"user_info": {"auth": 1, "username": ARGS.user, "password": ARGS.pw,
                                            "status": "Active"}, "server_info": {"url": self.base}})
        return self.json([])

    def get_php(self, q):
        if ARGS.block_get:
            return self.send(403, "text/plain", "Forbidden")
        if not self.authed(q.get("username"), q.get("password")):
            return self.send(401, "text/plain", "Unauthorized")
        ext = "m3u8" if q.get("output") == "m3u8" else "ts"
        cats = {c["category_id"]: c["category_name"] for c in CAT["live_categories"]}
        out = ["#EXTM3U"]
        for s in CAT["live_streams"]:
            out.append('#EXTINF:-1 tvg-id="%s" tvg-name="%s" tvg-logo="%s" group-title="%s",%s' % (
                s["epg_channel_id"], s["name"], s["stream_icon"], cats.get(s["category_id"], ""), s["name"]))
            out.append("%s/live/%s/%s/%s.%s" % (self.base, ARGS.user, ARGS.pw, s["stream_id"], ext))
        self.send(200, "text/plain; charset=utf-8", "\n".join(out).replace("{BASE}", self.base) + "\n")

    def stream(self, kind, user, pw, name):
        if not self.authed(user, pw):
            return self.send(401, "text/plain", "Unauthorized")
        sid, _, ext = name.partition(".")
        ids = {"live": [s["stream_id"] for s in CAT["live_streams"]],
               "movie": [s["stream_id"] for s in CAT["vod_streams"]],
               "series": [e["id"] for eps in CAT["episodes"].values() for ep in eps.values() for e in ep]}[kind]
        media = os.path.join(HERE, "media", "live.ts" if kind == "live" else "movie." + ext)
        if sid not in map(str, ids) or not os.path.isfile(media) or kind == "live" and ext not in ("ts", "m3u8"):
            return self.send(404, "text/plain", "Not found")
        if ext == "m3u8":
            return self.send(200, TYPES["m3u8"], "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n"
                             "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:3.0,\n%s/media/live.ts\n#EXT-X-ENDLIST\n" % self.base)
        self.media(media)

    def media(self, path):
        with open(path, "rb") as f:
            data = f.read()
        ctype = TYPES.get(path.rsplit(".", 1)[-1], "application/octet-stream")
        rng = self.headers.get("Range", "")
        if rng.startswith("bytes=") and "," not in rng:
            a, _, b = rng[6:].partition("-")
            start, end = int(a or 0), min(int(b) if b else len(data) - 1, len(data) - 1)
            return self.send(206, ctype, data[start:end + 1], [("Accept-Ranges", "bytes"),
                             ("Content-Range", "bytes %d-%d/%d" % (start, end, len(data)))])
        self.send(200, ctype, data, [("Accept-Ranges", "bytes")])

    def file(self, path):
        full = os.path.realpath(os.path.join(HERE, path.lstrip("/")))
        if not full.startswith(HERE + os.sep) or not os.path.isfile(full):
            return self.send(404, "text/plain", "Not found")
        ext = full.rsplit(".", 1)[-1].lower()
        if ext in TEXT:
            with open(full, encoding="utf-8") as f:
                text = f.read().replace("{BASE}", self.base)
            return self.send(200, TYPES.get(ext, "text/plain") + "; charset=utf-8", text)
        self.media(full)


def main():
    global ARGS, CAT
    p = argparse.ArgumentParser(description="Xtream Codes panel stand-in")
    p.add_argument("--port", type=int, default=8089, help="0 picks a free port")
    p.add_argument("--host", default="127.0.0.1")
    p.add_argument("--user", default="demo")
    p.add_argument("--pass", dest="pw", default="demo")
    p.add_argument("--block-get", action="store_true", help="refuse get.php with HTTP 403")
    ARGS = p.parse_args()
    with open(os.path.join(HERE, "catalog.json"), encoding="utf-8") as f:
        CAT = json.load(f)
    srv = ThreadingHTTPServer((ARGS.host, ARGS.port), Handler)
    srv.daemon_threads = True
    print("READY %d" % srv.server_address[1], flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
