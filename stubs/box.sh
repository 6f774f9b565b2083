#!/bin/sh
# Stand-in for the control box on COM4: joins Box (the box's stand-in, in target/classes after the
# build) to a pseudo-terminal linked at /dev/COM4; socat removes the link when it ends.
# Usage: stubs/box.sh stream|answer [level] [button1] [button2]   (as root: the link is in /dev)
exec socat pty,raw,echo=0,link=/dev/COM4 EXEC:"java -cp $(cd "$(dirname "$0")/.." && pwd)/target/classes Box $*"
