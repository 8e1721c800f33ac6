#!/usr/bin/env python3
"""Keeps pom.xml's left-out list: the source files that are not in the build yet.

usage: leftout.py add      compile; put each file that fails into the list; again until it builds
       leftout.py try F..  take files (or folders) off the list, then as `add` (what still fails goes back)
       leftout.py drop F.. take files (or folders) off the list, without a build
"""
import re
import subprocess
import sys

POM = 'pom.xml'
START, END = '<!-- LEFT-OUT-LIST -->', '<!-- END-LEFT-OUT-LIST -->'
ERROR = re.compile(r'^\[ERROR\] (?:file://)?\S*?/target/src-main/(\S+?\.(?:kt|java))[:\[]')


def read():
    text = open(POM).read()
    body = text[text.index(START) + len(START):text.index(END)]
    return text, re.findall(r'<exclude name="([^"]+)"/>', body)


def write(files):
    text, _ = read()
    body = ''.join('\n                    <exclude name="%s"/>' % f for f in sorted(set(files)))
    text = text[:text.index(START) + len(START)] + body + '\n                    ' + text[text.index(END):]
    open(POM, 'w').write(text)


def failing(round):
    run = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], capture_output=True, text=True)
    out = run.stdout + run.stderr
    open('target/leftout-%d.log' % round, 'w').write(out)
    files = {m.group(1) for m in map(ERROR.match, out.splitlines()) if m}
    if run.returncode != 0 and not files:
        sys.exit('the build fails for another reason: see target/leftout-%d.log (and target/aapt.log)' % round)
    return files


def add():
    for round in range(1, 100):
        files = failing(round)
        if not files:
            return
        _, listed = read()
        print('%d more files left out: %s' % (len(files), ' '.join(sorted(files))), flush=True)
        write(listed + sorted(files))


if __name__ == '__main__':
    if sys.argv[1] in ('try', 'drop'):
        _, listed = read()
        write([f for f in listed if not any(f == a or f.startswith(a.rstrip('/') + '/') for a in sys.argv[2:])])
    if sys.argv[1] != 'drop':
        add()
