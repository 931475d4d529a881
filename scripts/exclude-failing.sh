#!/usr/bin/env bash
# Compiles the main sources and keeps build-excludes.txt to the files that do not compile yet.
# The lines above the marker stay as they are (what is meant to stay out); the lines below it are
# rewritten: every file is tried again, each src/main/java file with a compile error goes below the
# marker, and the compile runs again until it is green. Usage: scripts/exclude-failing.sh [extra mvn args]
set -u
cd "$(dirname "$0")/.."
marker='# --- not compiling yet: scripts/exclude-failing.sh rewrites the lines below ---'
touch build-excludes.txt
grep -qxF -- "$marker" build-excludes.txt || echo "$marker" >>build-excludes.txt
awk -v m="$marker" '{print} $0 == m {exit}' build-excludes.txt >build-excludes.tmp && mv build-excludes.tmp build-excludes.txt
log=target/exclude-failing.log
for round in $(seq 1 60); do
  mkdir -p target
  if mvn -q compile "$@" >"$log" 2>&1; then
    echo "green after $round round(s); $(awk -v m="$marker" 'f && !/^#/ {n++} $0 == m {f=1} END {print n+0}' build-excludes.txt) file(s) not compiling yet"
    exit 0
  fi
  # errors name a file under target/sources/; map it back to src/main/java (stubs/ files are not excluded)
  failing=$(grep -E '^(e:|\[ERROR\]|.*ERROR)' "$log" | grep -oE 'target/sources/[^ :]+\.(kt|java)' \
            | sed -E 's#^target/sources/##' | sort -u \
            | while read -r f; do [ -f "src/main/java/$f" ] && echo "$f"; done)
  if [ -z "$failing" ]; then
    echo "the build fails, but no src/main/java file is named; see $log" >&2
    grep -E '^(e:|\[ERROR\])' "$log" | head -20 >&2
    exit 1
  fi
  cp "$log" "target/exclude-failing.round$round.log"
  echo "round $round: excluding $(echo "$failing" | wc -l) file(s)"
  echo "$failing" >>build-excludes.txt
done
echo "gave up after 60 rounds" >&2
exit 1
