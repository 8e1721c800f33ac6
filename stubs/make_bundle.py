#!/usr/bin/env python3
"""Builds the data that ships with the app: src/main/assets/data/data-<version>.tar.zst, a tar of
stubs/data-files/published/<channel>/<version>/<lang>/ wrapped in a zstd frame of raw blocks (valid
zstd that the GZMZstd stand-in decodes). The data stub serves the same folder.
usage: python3 stubs/make_bundle.py [CHANNEL] [VERSION]   (run in the project root)"""
import io, json, os, sys, tarfile

channel = sys.argv[1] if len(sys.argv) > 1 else '62ddeeb2da7402ffd7bb85b5'
version = sys.argv[2] if len(sys.argv) > 2 else '445'
src = os.path.join('stubs/data-files/published', channel, version)
out = 'src/main/assets/data/data-%s.tar.zst' % version

buf = io.BytesIO()
with tarfile.open(fileobj=buf, mode='w', format=tarfile.USTAR_FORMAT) as tar:
    for lang in sorted(os.listdir(src)):
        langs = sorted(os.listdir(src))
        files = sorted(f for f in os.listdir(os.path.join(src, lang)) if f != 'manifest.json')
        # map_<site>.json files are the map data (indoor map and routing stand-ins): listed under "maps"
        manifest = {'schema_version': 8, 'supported_languages': langs, 'version': int(version),
                    'mobile_zst_url': '',
                    'maps': [{'name': f, 'url': '', 'etag': ''} for f in files if f.startswith('map_')],
                    'languages': [{'language': l, 'data': [{'name': f, 'url': '', 'etag': ''}
                                   for f in sorted(os.listdir(os.path.join(src, l)))
                                   if f != 'manifest.json' and not f.startswith('map_')]}
                                  for l in langs]}
        for f in files:
            tar.add(os.path.join(src, lang, f), arcname='%s/%s' % (lang, f))
        data = json.dumps(manifest, indent=1).encode()
        info = tarfile.TarInfo('%s/manifest.json' % lang)
        info.size = len(data)
        tar.addfile(info, io.BytesIO(data))
raw = buf.getvalue()

frame = bytearray(b'\x28\xb5\x2f\xfd\x00\x58')  # no content size, no checksum; window descriptor
pos = 0
while True:
    chunk = raw[pos:pos + 65536]
    pos += len(chunk)
    last = pos >= len(raw)
    header = (len(chunk) << 3) | (1 if last else 0)  # block type 0 = raw
    frame += bytes([header & 0xff, (header >> 8) & 0xff, (header >> 16) & 0xff]) + chunk
    if last:
        break
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, 'wb').write(frame)
print(out, len(frame))
