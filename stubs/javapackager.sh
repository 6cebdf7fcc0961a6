#!/bin/sh
# Stand-in for JDK 8's javapackager, which this machine lacks: takes the -deploy arguments that main
# passes and writes <outdir>/bundles/<name>-<appVersion>.<native> from the source files and the icon.
while [ $# -gt 0 ]; do
  case "$1" in
    -srcdir) src=$2; shift ;;
    -srcfiles) files=$2; shift ;;
    -native) native=$2; shift ;;
    -name) name=$2; shift ;;
    -outdir) out=$2; shift ;;
    -title|-outfile|-appclass) shift ;;
    -BappVersion=*) version=${1#*=} ;;
    -Bicon=*) icon=${1#*=} ;;
  esac
  shift
done
for v in src files native name out version; do
  eval "[ -n \"\$$v\" ]" || { echo "Missing argument: $v" >&2; exit 1; }
done
for f in "$src/$files" ${icon:+"$icon"}; do
  [ -f "$f" ] || { echo "File not found: $f" >&2; exit 1; }
done
bundle="$out/bundles/$name-$version.$native"
echo "Bundling $src/$files into $bundle"
mkdir -p "$out/bundles" && cat "$src/$files" ${icon:+"$icon"} > "$bundle" && echo "Done"
